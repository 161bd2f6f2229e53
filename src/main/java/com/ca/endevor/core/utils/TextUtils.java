package com.ca.endevor.core.utils;

import com.ca.endevor.model.Constants;
import com.ca.endevor.model.ProjectList;
import com.ca.endevor.ui.Messages;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Utilities to manipulate text. Includes encoding/decoding for display and processing text.
 */
public class TextUtils
{
    private static final Logger logger = Logger.getLogger ( TextUtils.class );

    /**
     * Check CCID
     * @param ccid - CCID
     * @param isCCIDRequired - is CCID required?
     * @param displayMessage - display pop up message
     * @return error message
     */
    public static String validateCCID(String ccid, boolean isCCIDRequired, boolean displayMessage) {
    	// Checks run in order and only the first failing rule is reported. The 12-character limit
    	// applies to the untrimmed value, so trailing spaces count toward it. ccid must not be
    	// null.
    	if (ccid.length() > Constants.MAX_CCID_LEN) {
    		if (displayMessage)
    			displayMessage(Messages.Move_ActOptDialog_MessageBox_Caption, Messages.Move_ActOptDialog_mgs_CCID_exceeded);
    		return Messages.Move_ActOptDialog_mgs_CCID_exceeded;
    	} else if (ccid.trim().length() == 0 && isCCIDRequired) {
    		 if (displayMessage)
                 displayMessage(Messages.Move_ActOptDialog_MessageBox_Caption, Messages.Move_ActOptDialog_msg_ccid_required);
    		 return Messages.Move_ActOptDialog_msg_ccid_required;
    	} else if (ccid.contains("'") && ccid.contains("\"")) {
    		if (displayMessage)
                displayMessage(Messages.Move_ActOptDialog_MessageBox_Caption, Messages.Move_ActOptDialog_msg_ccid_mixedQuotes);
    		return Messages.Move_ActOptDialog_msg_ccid_mixedQuotes;
    	}
    	
    	// An empty string means the value passed; callers test for "" rather than null.
    	return "";
    }
    
    /**
     * Check Project Name
     * @param projectField - Project Name
     * @param prjName - Project Name
     * @param displayMessage - display pop up message
     * @return error message
     */
    public static String validateProjectName(String projectField, String prjName, boolean displayMessage) {
    	if (projectField.trim().length()==0)
        {
    		if (displayMessage)
    			displayMessage(Messages.Move_ActOptDialog_MessageBox_Caption, Messages.Move_ActOptDialog_msg_projectname_required);
    		return Messages.Move_ActOptDialog_msg_projectname_required;
        } else if (!projectField.trim().equals(prjName) && 
        		ProjectList.getInstance().contains(projectField.trim()))
        {
        	if (displayMessage)
        		displayMessage(Messages.Move_ActOptDialog_MessageBox_Caption, Messages.Move_ActOptDialog_msg_projctname_already_exist);
    		return Messages.Move_ActOptDialog_msg_projctname_already_exist;
        } 
    	
    	return "";
    }
    
    /**
     * Check Comment
     * @param comment - comment
     * @param isCommentRequired - is comment required?
     * @param displayMessage - display pop up message
     * @return error message
     */
    public static String validateComment(String comment, boolean isCommentRequired, boolean displayMessage) {
    	// The 40-character limit, like the CCID one, counts the untrimmed text. comment must not
    	// be null.
    	if (comment.length() > Constants.MAX_COMMENT_LEN) {
        	if (displayMessage)
        		displayMessage(Messages.Move_ActOptDialog_MessageBox_Caption, Messages.Move_ActOptDialog_msg_Comm_exceeded);
    		return Messages.Move_ActOptDialog_msg_Comm_exceeded;
        } else if (comment.trim().length()==0 && isCommentRequired) {
        	if (displayMessage)
        		displayMessage(Messages.Move_ActOptDialog_MessageBox_Caption, Messages.Move_ActOptDialog_msg_comment_required);
    		return Messages.Move_ActOptDialog_msg_comment_required;
        } else if (comment.contains("'") && comment.contains("\"")) {
    		if (displayMessage)
                displayMessage(Messages.Move_ActOptDialog_MessageBox_Caption, Messages.Move_ActOptDialog_msg_comment_mixedQuotes);
    		return Messages.Move_ActOptDialog_msg_comment_mixedQuotes;
    	}
    	
    	return "";
    }
    
    /**
     * Display Pop-up message
     * @param caption - title of the message
     * @param message - message
     */
    private static void displayMessage(String caption, String message) {
    	// open() blocks until the user dismisses the box, and SWT requires this to run on the UI
    	// thread.
    	MessageBox mb = new MessageBox(Display.getDefault().getActiveShell(), SWT.ICON_ERROR);
		mb.setText(caption);
		mb.setMessage(message);
		mb.open();
    }
    /**
     * Encode the text passed in as a HTML String. The strings passed in will have special
     * characters parsed to browser friendly equivalents.
     * If the optional bEncodeNL is true, then tabs, newlines and carriage returns
     * are encoded too ({{nl}}, {{cr}}, {{tb}}).
     *
     * @param strVal	String to encode.
     * @param bEncodeNL	Flag to indicate if encoding new line characters.
     * @return Encoded text.
     */
    public static String htmlEncode ( String strVal, boolean bEncodeNL )
    {
        // Null encodes to "", whereas htmlDecode returns null for null.
        if ( strVal == null )
        {
            return "";
        }

        int iLength = strVal.length ();
        StringBuffer strRetVal = new StringBuffer ();
        char c;

        for ( int i=0; i<iLength; i++ )
        {
            // Each character is handled once, so existing entities are escaped again: "&lt;"
            // becomes "&amp;lt;". Single quotes are left as they are.
            switch ( (c=strVal.charAt ( i )) )
            {
                case '"' :
                    strRetVal.append ( "&quot;" );
                    break;
                case '&' :
                    strRetVal.append ( "&amp;" );
                    break;
                case '<' :
                    strRetVal.append ( "&lt;" );
                    break;
                case '>' :
                    strRetVal.append ( "&gt;" );
                    break;
                case '\t' :
                    // The {{tb}}, {{nl}} and {{cr}} markers are not reversed by htmlDecode.
                    if ( bEncodeNL )
                    {
                        strRetVal.append ( "{{tb}}" );
                    }
                    else
                    {
                        strRetVal.append ( c );
                    }
                    break;
                case '\n' :
                    if ( bEncodeNL )
                    {
                        strRetVal.append ( "{{nl}}" );
                    }
                    else
                    {
                        strRetVal.append ( c );
                    }
                    break;
                case '\r' :
                    if ( bEncodeNL )
                    {
                        strRetVal.append ( "{{cr}}" );
                    }
                    else
                    {
                        strRetVal.append ( c );
                    }
                    break;
                default :
                    strRetVal.append ( c );
            }
        }

        return strRetVal.toString ();
    }

    /**
     * Order matters. "&amp;" is replaced last so that "&amp;lt;" decodes to "&lt;" and not to "<",
     * which mirrors htmlEncode. The two arrays are paired by index.
     */
    static final String[] HTMLDecodeSrch = new String[]{"&lt;", "&gt;", "&quot;", "&amp;"};
    static final String[] HTMLDecodeRepl = new String[]{"<", ">", "\"", "&"};

    public static String htmlDecode ( String strVal )
    {
        if ( strVal == null )
        {
            return null;
        }

        return TextUtils.replace ( strVal, HTMLDecodeSrch, HTMLDecodeRepl );
    }

    /**
     * Replaces the "pattern" in the passed parameter "str" with the new value.
     *
     * @param str     String to filter.
     * @param pattern String pattern to be replaced.
     * @param replace Replacement String pattern.
     * @return Modified string.
     */
    public final static String replace ( String str, String[] pattern, String[] replace )
    {
        // Pairs are applied one after another, so each pass sees the output of the previous one.
        // replace must be at least as long as pattern. String.replace matches literally, not as a
        // regex.
        for ( int i = 0; i < pattern.length; i++ )
        {
            str = str.replace ( pattern[i], replace[i] );
        }
        return str;
    }

    /**
     * Parses the String into an array of integers, where token in the source String is
     * delimited by the comma (',').
     *
     * @param val String to parse.
     * @return Integer array.
     */
    public static int[] stringToIntArray ( String val )
    {
        if ( val == null )
        {
            return null;
        }

        Vector<String> v = new Vector<String> ();
        // StringTokenizer drops empty tokens, so "1,,2" gives [1, 2]. Input that is empty or holds
        // only commas yields null. Tokens are not trimmed, so " 2" throws NumberFormatException.
        StringTokenizer t = new StringTokenizer ( val, ",", false );
        while ( t.hasMoreTokens () )
        {
            v.addElement ( t.nextToken () );
        }
        if ( v.size () == 0 )
        {
            return null;
        }

        int[] ret = new int[v.size ()];
        for ( int i = 0; i < ret.length; i++ )
        {
            ret[i] = Integer.parseInt ( v.elementAt ( i ) );
        }
        return ret;
    }

    /**
     * Converts the int array to string.
     * @param ints Int Array.
     * @return String representation of the int array.
     */
    public static String intArrayToString ( int[] ints )
    {
        StringBuffer sb = new StringBuffer ();
        // An empty array gives "". For a non-empty array the output parses back with
        // stringToIntArray.
        for ( int i = 0; i<ints.length; i++ )
        {
            if ( i>0  )
            {
                sb.append ( "," );
            }
            sb.append ( ints[i] );
        }
        return sb.toString ();
    }

    /**
     * Prints to log4J the passed in String array.
     * @param data String Array to print.
     */
    public static void dumpArray ( String[][] data )
    {
        StringBuffer sb = new StringBuffer ();
        for ( int r=0; r<data.length; r++ )
        {
            for ( int c=0; c<data[r].length; c++ )
            {
                sb.append ( "[" ).append ( r ).append ( "][" ).append ( c ).append ( "](" ).append ( data[r][c] ).append ( ") " );
            }
            sb.append ( "\n" );
        }
        // The whole dump is built even when debug logging is off.
        logger.debug ( sb );
    }

    /**
     * Strips out all characters except valid letters and replaces others with "_".
     *
     * @param keyInput String to clean.
     * @return Cleaned String.
     */
    public static String makeKeyString ( String keyInput )
    {
        int iLength = keyInput.length ();
        StringBuilder ret = new StringBuilder ();
        char c;

        for ( int i = 0; i < iLength; i++ )
        {
            // Digits and spaces also become '_': "Ab 1" gives "ab__". The result is lower-cased
            // afterwards using the default locale.
            if ( Character.isLetter ( c = keyInput.charAt ( i ) ) )
            {
                ret.append ( c );
            }
            else
            {
                ret.append ( "_" );
            }
        }
        return ret.toString ().toLowerCase ();
    }

    /**
     * Tests if the strings passed in are equal to each other once trimmed of spaces.
     * If both passed in strings are null methods returns false.
     *
     * @param s1 First string to compare.
     * @param s2 Second string to compare.
     * @return Determination if trimmed strings are equal.
     */
    public static boolean equalTrim ( String s1, String s2 )
    {
        if ( s1 == null || s2 == null )
        {
            return false;
        }

        return s1.trim ().equals ( s2.trim () );
    }

    /**
     * Capitalizes the first letter of the String passed in.
     *
     * @param text The String to Capatilize
     * @return Capitalized String.
     */
    public static String capitalize ( String text )
    {
        if ( text == null )
        {
            return null;
        }

        // text must not be empty, because substring(0, 1) below throws on "". Only the first
        // character changes; the rest keeps its case.
        if ( text.length () == 1 )
        {
            return text.toUpperCase ();
        }

        String firstChar = text.substring ( 0, 1 );
        firstChar = firstChar.toUpperCase ();
        String pastFirstChar = text.substring ( 1 );
        text = firstChar + pastFirstChar;

        return text;
    }



    /**
     * Replaces instances of "pattern", in String "str", with "replace" and returns the new String.
     *
     * @param str	String to edit.
     * @param pattern	Pattern to find/replace.
     * @param replace	Replacement for pattern.
     * @return Resulting String.
     */
    public final static String replace ( String str, String pattern, String replace )
    {
        if ( str == null )
        {
            return null;
        }

        // Quick check for failure case.
        int e = str.indexOf ( pattern, 0 );
        if ( e < 0 )
        {
            return str;
        }

        int s = 0;
        StringBuilder result = new StringBuilder ();
        int iPatternLen = pattern.length ();
        while ( e >= 0 )
        {
            result.append ( str.substring ( s, e ) );
            result.append ( replace );
            // The search resumes after the whole match, so matches never overlap: replacing "aa"
            // in "aaa" gives one replacement plus a trailing "a".
            s = e + iPatternLen;
            e = str.indexOf ( pattern, s );
        }
        result.append ( str.substring ( s ) );

        return result.toString ();
    }

    /**
     * Scrub String passed in of all of non-alphanumeric characters except:
     * 	-, spaces, _ and .
     *
     * @param strText String to clean.
     * @return Cleaned String.
     */
    public static String ensureValidFileNameChars ( String strText )
    {
        if ( strText == null )
        {
            return null;
        }

        int iLength = strText.length ();
        StringBuilder strRetVal = new StringBuilder ();
        char c;

        for ( int i=0; i<iLength; i++ )
        {
            c = strText.charAt ( i );
            // Disallowed characters become a space rather than being removed, so the output keeps
            // the input length.
            if ( Character.isLetter ( c )
                    || Character.isDigit ( c )
                    || c == '.' 
                    || c == ' '
                    || c == '-'
                    || c == '_')
            {
                strRetVal.append ( c );
            }
            else
            {
                strRetVal.append ( ' ' );
            }
        }
        return strRetVal.toString ();
    }

    /**
     * Uses reflection to get all of the properties a Object has to get a human readable
     * String representation of the passed in object.
     *
     * @param obj Object to inspect.
     * @return String representation of the Objects data.
     */
    public static String toStringEx ( Object obj )
    {
        return TextUtils.toStringEx ( obj, true );
    }

    /**
     * Uses reflection to get all of the properties a Object has to get a human readable
     * String representation of the passed in object.
     *
     * @param obj Object to inspect.
     * @param requireSetters Should the method check that paired getter/setters exist?
     * @return String representation of the Objects data.
     */
    public static String toStringEx (Object obj, boolean requireSetters)
    {
        if ( obj == null )
        {
            return "null passed to toStringEx";
        }

        StringBuffer sb = new StringBuffer ();
        sb.append ( "object properties: " );
        sb.append ( obj.getClass ().getName () );
        sb.append ( "\n" );


        Class cls = obj.getClass ();
        // getMethods returns only public methods, including inherited ones, in no fixed order.
        // Inherited getClass therefore shows up as a "Class" property unless setters are required.
        Method methodList[] = cls.getMethods ();

        HashSet<String> setterHash = null;
        if ( requireSetters )
        {
            /**
             * Build up a list of methods that begin with 'set'
             */
            setterHash = new HashSet<String> ();
            for ( int i = 0; i < methodList.length; i++ )
            {
                String name = methodList[i].getName ();
                // The length check excludes a method named just "set".
                if ( name.length () > 3 && name.startsWith ( "set" ) )
                {
                    setterHash.add ( name );
                }
            }
        }


        for ( int i = 0; i < methodList.length; i++ )
        {
            String method = methodList[i].getName ();
            if ( method.length () > 3 && method.startsWith ( "get" ) )
            {
                // The property keeps the method-name casing: getName gives "Name", matched against
                // "setName".
                String property = method.substring ( 3 );
                if ( requireSetters )
                {
                    String methodName = "set" + property;
                    if ( !setterHash.contains ( methodName ) )
                    {
                        continue;
                    }
                }

                try
                {

                    // Only the no-argument overload is looked up. Getters that need arguments, or
                    // that throw, end in the empty catch and are left out of the output.
                    Method m = cls.getMethod ( method, null );
                    Object ret = m.invoke ( obj, null );
                    Class retTypeCls = m.getReturnType ();
                    String retType = retTypeCls.getName ();

                    // Only object arrays are listed element by element, and an empty one prints
                    // nothing. Primitive arrays take the else branch and print their default
                    // toString.
                    if ( ret instanceof Object[] )
                    {
                        Object[] oa = ( Object[] ) ret;
                        for ( int j = 0; j < oa.length; j++ )
                        {
                            Object element = oa[j];
                            String retVal = ( element == null ) ? "(null)" : element.toString ();

                            sb.append ( property );
                            sb.append ( "     (" + retType + ") = array[" + j + "/" + oa.length + "] toString -> [" );

                            sb.append ( retVal );
                            sb.append ( "]\n" );
                        }

                    }
                    else
                    {
                        String retVal = ( ret == null ) ? "(null)" : ret.toString ();

                        sb.append ( property );
                        sb.append ( " (" + retType + ") = toString -> [" );
                        sb.append ( retVal );
                        sb.append ( "]\n" );
                    }
                }
                catch ( Exception e )
                {
                }
            }
        }
        return sb.toString ();
    }

    /**
     * Splits the String passed in into "tokens" which are delimited by the passed in
     * String 'delimiter' and empty tokens will be added to the output array.
     *
     * @param strVal Delimited list.
     * @param strDelimiter Token to split the String on.
     * @return String array of tokens split on passed in delimiter.
     */
    public static String[] tokenize ( String strVal, String strDelimiter )
    {
        if ( strVal == null )
        {
            return null;
        }

        String strToken;
        Vector<String> v = new Vector<String> ();
        // Delimiters are returned as tokens, and bTokFlag records whether the previous token was a
        // delimiter. That way adjacent, leading and trailing delimiters produce empty entries:
        // "a,,b" gives ["a","","b"], ",a," gives ["","a",""], and "" gives [""]. The whole-token
        // comparison expects strDelimiter to be a single character.
        StringTokenizer t = new StringTokenizer ( strVal, strDelimiter, true );
        boolean bTokFlag = true;

        while ( t.hasMoreTokens () )
        {
            strToken = t.nextToken ();
            if ( !strToken.equals ( strDelimiter ) )
            {
                v.addElement ( strToken );
                bTokFlag = false;
            }
            else
            {
                if ( bTokFlag )
                {
                    v.addElement ( "" );
                }
                bTokFlag = true;
            }
        }

        // A trailing delimiter, or empty input, still contributes a final empty token.
        if ( bTokFlag )
        {
            v.addElement ( "" );
        }

        String[] sRet = new String[v.size ()];
        for ( int i = 0; i < v.size (); i++ )
        {
            sRet[i] = v.elementAt ( i );
        }
        return sRet;
    }


    /**
     * Method reads the stream into an String and returns the result.
     * If the stream cannot be read, a null String will be returned.
     *
     * @param in InputStream to read.
     * @return The String of the InputStream, or null if there was trouble.
     */
    public static String readStream ( InputStream in )
    {
        // The stream is not closed here; the caller owns it. A read failure returns null, not a
        // partial string.
        try
        {
            final int iBuffSize = 4096;
            ByteArrayOutputStream out = new ByteArrayOutputStream ();
            byte[] b = new byte[iBuffSize];
            int n;
            while ( (n= in.read ( b ))!= -1 )
            {
                out.write ( b, 0, n );
            }
            // Bytes are decoded with the platform default charset.
            return new String ( out.toByteArray () );
        }
        catch ( IOException e )
        {
            return null;
        }
    }

    /**
     * Reads the file into a String and returns it.
     * If something breaks and the file cannot be read into a "".
     *
     * @param strFileName File to read.
     * @return Contents of file, or "" if there was trouble.
     */
    public static String readFileToString ( String strFileName )
    {
        File ftemp = new File ( strFileName );
        int iFileLen = 0;
        if ( ftemp.isFile () )
        {
            // For a missing path or a directory the length stays 0. FileReader then throws, and
            // the method returns "".
            iFileLen = (int) ftemp.length ();
        }

        String retVal = "";
        try
        {
            BufferedReader in = new BufferedReader ( new FileReader ( strFileName ) );
            char[] chars = new char[iFileLen];

            // Reads until end of file or a full buffer; multibyte text yields fewer characters
            // than the file has bytes.
            int iRead = 0;
            int n;
            while ( iRead < iFileLen && (n = in.read ( chars, iRead, iFileLen - iRead )) > 0 )
            {
                iRead += n;
            }
            retVal = new String ( chars, 0, iRead );
            in.close ();
        }
        catch ( Exception e )
        {
            e.printStackTrace ();
        }

        return retVal;
    }

    public static String stripIfStartsWith ( String strInput, String strBegin )
    {
        // strInput must not be null. Only one leading occurrence is removed, and an empty strBegin
        // returns the input unchanged.
        if ( strInput.startsWith ( strBegin ) )
        {
            return strInput.substring ( strBegin.length () );
        }
        return strInput;
    }

    public static String stripIfEndsWith ( String strInput, String strEnd )
    {
        // Only one trailing occurrence is removed: "a.txt.txt" with ".txt" gives "a.txt".
        if ( strInput.endsWith ( strEnd ) )
        {
            return strInput.substring ( 0, strInput.length () - strEnd.length () );
        }
        return strInput;
    }


}
