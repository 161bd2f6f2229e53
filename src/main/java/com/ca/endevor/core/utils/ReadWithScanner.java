/*
 * Parses a text report line by line into Component objects. processLineByLine feeds each line of a
 * file or stream to processLine, which works as a small state machine. The exact INPUT COMPONENTS
 * or OUTPUT COMPONENTS banner switches the mode, and any other line starting with " ----" turns
 * both modes off. In either mode, "STEP:" lines update the shared currentStep, and other lines
 * become components that take that step's values. Results gather in one list, so a second
 * processLineByLine call appends to earlier results.
 */
package com.ca.endevor.core.utils;

import com.ca.endevor.model.Component;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class ReadWithScanner {

	/** Constructor takes full pathname to text file. */
	public ReadWithScanner(String aFileName) {
		// Each constructor sets exactly one of fFile and inputstream; processLineByLine picks its
		// source by testing inputstream for null.
		fFile = new File(aFileName);
		inputstream = null;
	}

	public ReadWithScanner(InputStream input) {
		fFile = null;
		inputstream = input;
	}

	/** Template method that calls {@link #processLine(String)}. */
	public final void processLineByLine() throws FileNotFoundException {
		Scanner scanner = null;
		if (inputstream == null) {
			// FileNotFoundException can come only from this file path. Closing the Scanner
			// afterwards also closes a caller's InputStream.
			scanner = new Scanner(new FileReader(fFile));
		} else {
			scanner = new Scanner(inputstream);
		}
		try {
			// process each line in some way
			while (scanner.hasNextLine()) {
				processLine(scanner.nextLine());
			}
		} finally {
			// ensure the underlying stream is always closed
			scanner.close();
		}
	}

	public List<Component> getComponents() {
		return components;
	}

	public void setComponents(List<Component> components) {
		this.components = components;
	}

	protected void processLine(String aLine) {
		// use a second Scanner to parse the content of each line
		Scanner scanner = new Scanner(aLine);
		// The banners are matched exactly, including the leading space and the number of dashes.
		// They are tested before the delimiter because both banners also start with " ----" and
		// would otherwise just turn the modes off.
		if (aLine.equals(inputcomponents)) {
			System.out.println("******Input components are comming******");
			inputcomponent = true;
			outputcomponent = false;
			scanner.close();
			return;
		}
		if (aLine.equals(outputcomponents)) {
			System.out.println("******OUTPUTS are here******");
			outputcomponent = true;
			inputcomponent = false;
			scanner.close();
			return;
		}
		if (aLine.startsWith(componentreportdelimiter)) {
			System.out.println("******Report section delimiter******");
			outputcomponent = false;
			inputcomponent = false;
			scanner.close();
			return;
		}
		if (inputcomponent) {
			System.out.println("inputcomponet is set");
			while (scanner.hasNext()) {

				String token = scanner.next();
				// A STEP line is read by position: step name, then three "key=value" tokens stored
				// as dd, vol and dsn, whatever their keys say. A token with fewer than four tokens
				// after it throws NoSuchElementException.
				if (token.equals("STEP:")) {
					log("This is STEP Line");
					currentStep.setStep(scanner.next());
					currentStep.setDd(getEqualtoValue(scanner.next()));
					currentStep.setVol(getEqualtoValue(scanner.next()));
					currentStep.setDsn(getEqualtoValue(scanner.next()));
					log(currentStep.toString());
				} else if (token.equals("MEMBER")) {
					log("got member line, prepare for next line");
					break;
				} else {
					// Any other token starts a component: it is the change level and the next
					// token is the member. If more tokens follow, ten are read in fixed order plus
					// an optional eleventh, ld; fewer than ten throws NoSuchElementException. The
					// step values are passed in now, so a later STEP line does not change this
					// component.
					Component component = new Component(
							currentStep.getStep(), currentStep.getDd(),
							currentStep.getVol(), currentStep.getDsn());
					component.setComponent_type(Component.INPUT_COMPONENT);
					component.setChangelevel(token);
					component.setMember(scanner.next());
					if (scanner.hasNext()) {
						component.setVvll(scanner.next());
						component.setDate(scanner.next());
						component.setTime(scanner.next());
						component.setSystem(scanner.next());
						component.setSubsystem(scanner.next());
						component.setElement(scanner.next());
						component.setType(scanner.next());
						component.setStg(scanner.next());
						component.setSte(scanner.next());
						component.setEnv(scanner.next());

						if (scanner.hasNext()) {
							component.setLd(scanner.next());
						}

					}
					components.add(component);
					log(component.toString());
				}
			}
		} else if (outputcomponent) {
			System.out.println("outputcomponet is set");
			while (scanner.hasNext()) {

				String token = scanner.next();
				if (token.equals("STEP:")) {
					log("This is STEP Line");
					currentStep.setStep(scanner.next());
					currentStep.setDd(getEqualtoValue(scanner.next()));
					currentStep.setVol(getEqualtoValue(scanner.next()));
					currentStep.setDsn(getEqualtoValue(scanner.next()));
					log(currentStep.toString());
				} else if (token.equals("MEMBER")) {
					log("got member line, prepare for next line");
					break;
				} else {
					Component component = new Component(
							currentStep.getStep(), currentStep.getDd(),
							currentStep.getVol(), currentStep.getDsn());
					component.setComponent_type(Component.OUTPUT_COMPONENT);
					component.setChangelevel(token);
					component.setMember(scanner.next());
					if (scanner.hasNext()) {
						component.setVvll(scanner.next());
						component.setDate(scanner.next());
						component.setTime(scanner.next());
						component.setSystem(scanner.next());
						component.setSubsystem(scanner.next());
						component.setElement(scanner.next());
						component.setType(scanner.next());
						component.setStg(scanner.next());
						component.setSte(scanner.next());
						component.setEnv(scanner.next());

						if (scanner.hasNext()) {
							component.setLd(scanner.next());
						}

					}
					components.add(component);
					log(component.toString());
				}
			}

		}

		scanner.close();
	}

	private static void log(Object aObject) {
		System.out.println(String.valueOf(aObject));
	}

	private String quote(String aText) {
		String QUOTE = "'";
		return QUOTE + aText + QUOTE;
	}

	private void processComponents() {
	}

	private void parseStep(String Line) {
	}

	private String getEqualtoValue(String token) {
		// Returns the text between the first and second "=": "DSN=A.B" gives "A.B" and "K=a=b"
		// gives "a". A token without "=" throws ArrayIndexOutOfBoundsException.
		String[] tokens = token.split("=");
		return tokens[1];
	}

	private final File fFile;
	private final InputStream inputstream;
	private List<Component> components = new ArrayList<Component>();
	private static String inputcomponents = " ---------------------------   INPUT COMPONENTS   ------------------------------";
	private static String outputcomponents = " ---------------------------  OUTPUT COMPONENTS  -------------------------------";
	/**
	 * A prefix of both banners, which is why processLine checks the banners first.
	 */
	private static String componentreportdelimiter = " ----";
	/**
	 * At most one of the two flags is true; both are false outside a component section, and then
	 * lines are ignored.
	 */
	private boolean inputcomponent = false;
	private boolean outputcomponent = false;

	/**
	 * One Step object is reused for the whole parse; components read before any STEP line get null
	 * step fields.
	 */
	private Step currentStep = new Step();

	/**
	 * Holds the four values from the latest STEP line; toString joins them with single spaces.
	 */
	private class Step {

		private String step;
		private String dd;
		private String vol;
		private String dsn;

		public String getStep() {
			return step;
		}

		public void setStep(String step) {
			this.step = step;
		}

		public String getDd() {
			return dd;
		}

		public void setDd(String dd) {
			this.dd = dd;
		}

		public String getVol() {
			return vol;
		}

		public void setVol(String vol) {
			this.vol = vol;
		}

		public String getDsn() {
			return dsn;
		}

		public void setDsn(String dsn) {
			this.dsn = dsn;
		}

		@Override
		public String toString() {
			return step + " " + dd + " " + vol + " " + dsn;

		}

	}

}
