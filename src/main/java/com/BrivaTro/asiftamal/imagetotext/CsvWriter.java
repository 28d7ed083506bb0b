package com.BrivaTro.asiftamal.imagetotext;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A very simple CSV writer.
 *
 */
public class CsvWriter {
    
    private PrintWriter out;
    private String lineEnd;
    private char separator;
    private char quoteChar;
    private char escapeChar;

    /**
     * Constructs CsvWriter using a comma for the separator.
     * 
     * @param writer
     *            the writer to an underlying CSV source.
     */
    public CsvWriter(Writer writer) {
        // Default quote and escape are both the double quote, so a"b is written as "a""b".
        this(writer, ',', '"', '"', "\n");
    }

    /**
     * Constructs CsvWriter with supplied separator and quote char.
     * 
     * @param writer
     *            the writer to an underlying CSV source.
     * @param separator
     *            the delimiter to use for separating entries
     * @param quotechar
     *            the character to use for quoted elements
     */
    public CsvWriter(Writer writer, char separator, char quotechar, char escapechar, String lineEnd) {
        // PrintWriter never throws on write; I/O errors show up only through checkError.
        this.out = new PrintWriter(writer);
        this.separator = separator;
        this.quoteChar = quotechar;
        this.escapeChar = escapechar;
        this.lineEnd = lineEnd;
    }

    /** Free up resources used. */
    public void close() {
        // Also closes the wrapped writer.
        out.flush();
        out.close();
    }

    /**
     * Write next line entry
     * 
     * @param entries
     *            String[] array of entries
     */
    public void writeNext(String[] entries) {
        // A null array writes nothing, not even a line end. A null element becomes an empty
        // unquoted field.
        if (entries == null)
            return;

        StringBuffer mainBuf = new StringBuffer();
        for (int i = 0; i < entries.length; i++) {
            if (i != 0)
                mainBuf.append(this.separator);

            String val = entries[i];
            if (val != null) {
                // A quote char of 0 disables quoting, and an escape char of 0 disables escaping.
                if (this.quoteChar != 0) {
                    mainBuf.append(this.quoteChar);
                }

                for (int j = 0; j < val.length(); j++) {
                    char c = val.charAt(j);
                    if (this.escapeChar != 0 && c == this.quoteChar) {
                        // escaping quotes
                        mainBuf.append(this.escapeChar).append(c);
                    } else if (this.escapeChar != 0 && c == this.escapeChar) {
                        // escaping an escape char
                        mainBuf.append(this.escapeChar).append(c);
                    } else {
                        mainBuf.append(c);
                    }
                }

                if (this.quoteChar != 0) {
                    mainBuf.append(this.quoteChar);
                }
            }
        }

        mainBuf.append(this.lineEnd);
        this.out.write(mainBuf.toString());
    }

}
