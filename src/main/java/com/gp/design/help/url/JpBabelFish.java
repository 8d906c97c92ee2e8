package com.gp.design.help.url;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.BitSet;
import java.util.Locale;

/**
 * A class allowing to translate text using an internet translator service.
 *
 */
public class JpBabelFish {

    private static final String      babelfish = "http://babelfish.altavista.com:80/babelfish/tr";
    private static final String      lprefix   = "input type=hidden name=\"q\" value=\"";
    private static final String      prefix    = "<td bgcolor=white class=s><div style=padding:10px;>";
    private static final char        suffix    = '<';

    
	private static BitSet dontNeedEncoding;
	private static final int caseDiff = ('a' - 'A');

    public final static String       Spanish   = "es";
    public final static String       Russian   = "ru";
    public final static String       Chinese_simp   = "zh";
    public final static String       Chinese_trad   = "zt";
    public final static String       Dutch     = "nl";
    public final static String       French    = "fr";
    public final static String       German    = "de";
    public final static String       Greek     = "el";
    public final static String       Italian   = "it";
    public final static String       Japanese  = "ja";
    public final static String       Korean    = "ko";
    public final static String       supported[] = {Spanish, Russian, Chinese_simp, Chinese_trad, Dutch, French, German, Greek, Italian, Japanese, Korean};

    /**
     * Returns display names of the supported codes in the default locale, in the same order as
     * supported.
     */
    private static String[] getLanguages() {
    	String[] languages = new String[supported.length];
    	for (int i = 0; i < supported.length; i++) {
    		languages[i] = (new Locale(supported[i])).getDisplayLanguage();
    	}
    	return languages;
    }

    /**
     * Translates the specified text using the current locale.
     *
     * @return the translated text, or <code>null</code>
     *         when the URL parsing failed.
     */
    public static String translate( final String strToBeTranslated ) throws IOException {
        return translate( Locale.getDefault(), strToBeTranslated );
    }

    /**
     * Translates the specified text for a specified locale.
     *
     * @return the translated text, or <code>null</code>
     *         when the URL parsing failed.
     */
    public static String translate( Locale locale, final String strToBeTranslated ) throws IOException {
    	// Only the listed languages are sent to the service; any other locale returns the input
    	// unchanged with no network call.
    	String strLanguage = locale.getLanguage();
    	if (strLanguage.equalsIgnoreCase(Russian) ||
    		strLanguage.equalsIgnoreCase(Chinese_simp) ||
    		strLanguage.equalsIgnoreCase(Chinese_trad) ||
    		strLanguage.equalsIgnoreCase(Dutch) ||
    		strLanguage.equalsIgnoreCase(French) ||
    		strLanguage.equalsIgnoreCase(German) ||
    		strLanguage.equalsIgnoreCase(Greek) ||
    		strLanguage.equalsIgnoreCase(Italian) ||
    		strLanguage.equalsIgnoreCase(Japanese) ||
    		strLanguage.equalsIgnoreCase(Korean) ||
    		strLanguage.equalsIgnoreCase(Spanish) ) {
        	return translate( strLanguage, strToBeTranslated );
    	}
    	else {
    		return strToBeTranslated;
    	}
    }

    /**
     * Translates English text into the specified language.
     *
     * @param language a two letter language code
     * @param strToBeTranslated English text to be translated
     * @return the translated text, or null
     *         when the URL parsing failed.
     */
    public static String translate( String language, final String strToBeTranslated ) throws IOException {
        // The text goes in the query string as lp=en_<language>, so the source is always English.
        final StringBuffer pairedBabbelFishURL = new StringBuffer( babelfish );

        pairedBabbelFishURL.append( "?ienc=utf8&tt=urltext&intl=1&doit=done&lp=en_" );
        pairedBabbelFishURL.append( language );
        pairedBabbelFishURL.append( "&urltext=" );
        pairedBabbelFishURL.append( encode( strToBeTranslated ) );

        final URL url = new URL( pairedBabbelFishURL.toString() );

        final HttpURLConnection connection = (HttpURLConnection)url.openConnection();

        connection.setDoInput( true );
        connection.setDoOutput( true );
        connection.setUseCaches( false );
        connection.setAllowUserInteraction( true );
        connection.setInstanceFollowRedirects( true );
        connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
        connection.setRequestProperty( "Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7" );
        connection.connect();

        // The whole response is read as UTF-8 into memory before searching for the result.
        final Reader in = new InputStreamReader( new BufferedInputStream( connection.getInputStream() ), "UTF-8" );
        final StringBuffer sb = new StringBuffer();
        int ch;

        while( (ch = in.read()) != -1 ) {
            sb.append( (char)ch );
        }

        final String result = sb.toString();
        final int prefixIndex = result.indexOf( prefix );

        if( -1 == prefixIndex ) {
            // Perhaps the pattern or Translation service has changed?
            return null;
        }
        else {
            // The translation is the text from just after prefix up to the next '<', or to the end
            // of the page when none follows.
            final int startIndex = prefixIndex + prefix.length();
            int currentIndex = startIndex;

            while( (currentIndex < result.length())
                    && (result.charAt(currentIndex) != suffix) ) {
                currentIndex++;
            }

            return result.substring( startIndex, currentIndex );
        }
    }

	/**
	 * Translates a string into <code>x-www-form-urlencoded</code>
	 * format. This method uses the UTF-8 encoding scheme to
	 * obtain the bytes for unsafe characters.
	 *
	 * @param sDecoded <code>String</code> to be translated.
	 * @return the translated <code>String</code>.
	 */
	private static String encode(String sDecoded) throws UnsupportedEncodingException {
		// The character set is built lazily on first use; unsynchronized, so concurrent first
		// calls may each build it.
		if (dontNeedEncoding == null) {
			dontNeedEncoding = new BitSet(256);
			int i;
			for (i = 'a'; i <= 'z'; i++) {
				dontNeedEncoding.set(i);
			}
			for (i = 'A'; i <= 'Z'; i++) {
				dontNeedEncoding.set(i);
			}
			for (i = '0'; i <= '9'; i++) {
				dontNeedEncoding.set(i);
			}
			// Space is kept in the set only so it can be turned into '+' below.
			dontNeedEncoding.set(' '); 
			dontNeedEncoding.set('-');
			dontNeedEncoding.set('_');
			dontNeedEncoding.set('.');
			dontNeedEncoding.set('*');
			dontNeedEncoding.set('\'');
			dontNeedEncoding.set('(');
			dontNeedEncoding.set(')');
			dontNeedEncoding.set('/'); 
			dontNeedEncoding.set('~');
		}

		boolean needToEncode = false;
		boolean needToChange = false;
		// The buffer grows as needed; 10 bytes covers one UTF-8 encoded character pair.
		int initialBufferSize = 10;

		StringBuffer out = new StringBuffer(sDecoded.length());
		ByteArrayOutputStream buf = new ByteArrayOutputStream(initialBufferSize);
		OutputStreamWriter writer = new OutputStreamWriter(buf, "UTF-8");

	    for (int i = 0; i < sDecoded.length(); i++) {
			int c = (int) sDecoded.charAt(i);
			if (dontNeedEncoding.get(c)) {
				if (c == ' ') {
					c = '+';
					needToChange = true;
				}
				out.append((char)c);
				// Marks that the writer must be recreated before the next encoded character.
				needToEncode = true;
			} else {
				// convert to external encoding before hex conversion
				try {
					if (needToEncode) {
						writer = new OutputStreamWriter(buf, "UTF-8");
						needToEncode = false;
					}
					writer.write(c);
					/*
					 * If this character represents the start of a Unicode
					 * surrogate pair, then pass in two characters. It's not
					 * clear what should be done if a bytes reserved in the
					 * surrogate pairs range occurs outside of a legal
					 * surrogate pair. For now, just treat it as if it were
					 * any other character.
					 */
					if (c >= 0xD800 && c <= 0xDBFF) {
						if ( (i+1) < sDecoded.length() ) {
							int d = (int) sDecoded.charAt(i+1);
							if (d >= 0xDC00 && d <= 0xDFFF) {
							    writer.write(d);
								i++;
							}
						}
					}
					writer.flush();
				} catch(IOException e) {
					// A character that fails to encode is dropped from the output.
					buf.reset();
					continue;
				}
				byte[] ba = buf.toByteArray();
				for (int j = 0; j < ba.length; j++) {
					out.append('%');
					// Each byte becomes '%' and two uppercase hex digits, e.g. byte 0xC3 gives
					// %C3.
					char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
					// converting to use uppercase letter as part of
					// the hex value if ch is a letter.
					if (Character.isLetter(ch)) {
						ch -= caseDiff;
					}
					out.append(ch);
					ch = Character.forDigit(ba[j] & 0xF, 16);
					if (Character.isLetter(ch)) {
						ch -= caseDiff;				
					}
					out.append(ch);
				}
				buf.reset();
				needToChange = true;
			}
		}
		// Returns the same input object when nothing was replaced.
		return needToChange? out.toString() : sDecoded;
	}

	/**
	 * Converts HTML character entities in a string to plain characters.
	 * <code>&amp;quot;</code> and decimal or hexadecimal numeric entities
	 * are replaced by their characters; other named entities are kept
	 * as they are.
	 *
	 * @param unicodeStr string of HTML characters
	 * @return the decoded string
	 */
	public static String decode(final String unicodeStr) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < unicodeStr.length(); i++) {
			char c = unicodeStr.charAt(i);
			if (c == '&') {
				char current = ';';
				// Scans letters, digits and '#' after '&'; scanning stops at the first other
				// character or one at or above 256.
				int start = ++i;
				while (i < unicodeStr.length()
						&&  // no Non-Latin 1 in entities?
						(current = unicodeStr.charAt(i)) < 256 && 
						(Character.isLetterOrDigit(current) || current == '#')) {
					++i;
				}
				String entity = unicodeStr.substring(start, i);
				if ( current != ';'){
					// illegal character entity termination
					i--;
				}

				if ( entity.equalsIgnoreCase("quot")) {
					buf.append('"');
				} else if (entity.length() > 1 && entity.charAt(0) == '#') {
					if(Character.toLowerCase(entity.charAt(1)) =='x') {
						// Numeric entities are cast to char, so values above 0xFFFF are truncated;
						// a malformed number throws NumberFormatException.
						buf.append((char)Integer.parseInt(entity.substring(2), 16));
					}  else {
						buf.append((char)Integer.parseInt(entity.substring(1)));
					}
				} else {
                    // call it best effort...
					buf.append('&').append(entity).append(';');
				}
			} else {
				buf.append(unicodeStr.charAt(i));
			}
		}
		return buf.toString();
	}
}
