/*
 * Checks the mpesa checksum code. One test checks the line the command-line tool prints, and the
 * other checks that the checksum is repeatable and changes when either the message or the key
 * changes.
 */
package com.jalmebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jalmebex.mpesa.GenerateChecksum;
import com.jalmebex.mpesa.McomChecksumUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ChecksumTest {

    @Test
    public void theToolPrintsTheChecksumOfItsSample() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture what main prints, and the finally block restores it
        // even if main throws.
        System.setOut(new PrintStream(printed));
        try {
            GenerateChecksum.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The printed value must be 64 lowercase hex digits, the length of a hex-encoded 256-bit
        // value.
        assertTrue(printed.toString().trim().matches("Checksum Generated : [0-9a-f]{64}"));
    }

    @Test
    public void theChecksumFollowsTheMessageAndTheKey() throws Exception {
        String checksum = McomChecksumUtil.generateChecksum("<AMT>100.00</AMT>", "KEY");
        assertEquals(checksum, McomChecksumUtil.generateChecksum("<AMT>100.00</AMT>", "KEY"));
        // A one-cent change in the message must change the checksum, and so must a different key
        // on the next line.
        assertNotEquals(checksum, McomChecksumUtil.generateChecksum("<AMT>100.01</AMT>", "KEY"));
        assertNotEquals(checksum, McomChecksumUtil.generateChecksum("<AMT>100.00</AMT>", "KEY2"));
    }
}
