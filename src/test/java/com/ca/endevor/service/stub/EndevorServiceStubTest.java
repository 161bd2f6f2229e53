/*
 * Writes a SubmitSCL request that carries one attachment into an Axiom tree. It then moves the
 * written attachments element into a hand-built submitSCLResponse and parses that response twice.
 * The first parse reads the live tree and the second reads its serialized text. Both parses must
 * yield the same return codes, the same DD name and the exact attachment bytes.
 */
package com.ca.endevor.service.stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.junit.Test;

public class EndevorServiceStubTest {

	/**
	 * Every element is looked up and created in this namespace; if it differs from the stub's, the
	 * child lookups return null.
	 */
	private static final String NS = "urn:inventory-service";

	/**
	 * The bytes include a comma, a double quote and line breaks, so any text mangling on the way
	 * shows up in the byte comparison.
	 */
	private static final byte[] DATA = "SITE,ENV\nS1,\"D,1\"\n".getBytes(StandardCharsets.UTF_8);

	@Test
	public void attachmentWrittenInARequestIsReadBackFromAResponse() throws Exception {
		EndevorServiceStub.Attachments attachment = new EndevorServiceStub.Attachments();
		attachment.setDDName("APIEXTR");
		attachment.setContentType("Text");
		attachment.setDD(new DataHandler(new ByteArrayDataSource(DATA, "application/octet-stream")));
		EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
		scl.setStatement("LIST TYPE * .");
		scl.addAttachments(attachment);
		EndevorServiceStub.SubmitSCL request = new EndevorServiceStub.SubmitSCL();
		request.setScl(scl);
		OMFactory factory = OMAbstractFactory.getOMFactory();
		// The request is written under its own qualified name, and the scl element is its first
		// matching child.
		OMElement sclElement = request.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME, factory)
				.getFirstChildWithName(new QName(NS, "scl"));
		assertEquals("LIST TYPE * .", sclElement.getFirstChildWithName(new QName(NS, "statement")).getText());

		// the written attachment becomes the data set of a result
		OMElement wrapper = factory.createOMElement(new QName(NS, "submitSCLResponse", "ns"));
		// The result is named "return" in the same namespace, which is the element that get_return
		// reads back.
		OMElement result = factory.createOMElement("return", wrapper.getNamespace(), wrapper);
		factory.createOMElement("returnCode", wrapper.getNamespace(), result).setText("4");
		factory.createOMElement("reasonCode", wrapper.getNamespace(), result).setText("0");
		// Reuses the attachments element produced by the request serializer, so the response
		// carries exactly what a request writes.
		result.addChild(sclElement.getFirstChildWithName(new QName(NS, "attachments")));
		String xml = wrapper.toString();

		// read from the tree, where the data is a binary node (as in an MTOM reply) ...
		assertRoundTrip(EndevorServiceStub.SubmitSCLResponse.Factory.parse(wrapper.getXMLStreamReaderWithoutCaching()));
		// ... and from the text, where it is base64
		OMElement parsed = OMXMLBuilderFactory.createOMBuilder(new StringReader(xml)).getDocumentElement();
		assertRoundTrip(EndevorServiceStub.SubmitSCLResponse.Factory.parse(parsed.getXMLStreamReaderWithoutCaching()));
	}

	/**
	 * Shared checks for both parse paths. The DataHandler's content is streamed out with writeTo
	 * and compared byte for byte with DATA.
	 */
	private static void assertRoundTrip(EndevorServiceStub.SubmitSCLResponse response) throws Exception {
		EndevorServiceStub.Result result = response.get_return();
		assertEquals("4", result.getReturnCode());
		assertEquals("0", result.getReasonCode());
		// Exactly one attachment must come back; a duplicated or dropped element changes this
		// count.
		assertEquals(1, result.getAttachments().length);
		assertEquals("APIEXTR", result.getAttachments()[0].getDDName());
		DataHandler dd = result.getAttachments()[0].getDD();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		dd.writeTo(bytes);
		assertArrayEquals(DATA, bytes.toByteArray());
	}
}
