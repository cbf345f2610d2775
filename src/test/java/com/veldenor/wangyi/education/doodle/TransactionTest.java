/*
 * Plain JUnit tests send each kind of whiteboard record through Transaction.pack and unpack and
 * check that every field comes back, then check that malformed strings unpack to null. roundTrip
 * asserts that the packed form has exactly one ';', at its end, and strips it before unpacking,
 * the way a reader that splits the stream on ';' gets each record.
 */
package com.veldenor.wangyi.education.doodle;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The whiteboard's wire records: what RTMTransactionManager packs, a room's unpack gives back, one record at a
 * time (the stream is split on ";").
 */
public class TransactionTest {

    private static Transaction roundTrip(Transaction t) {
        String packed = Transaction.pack(t);
        // indexOf equal to length - 1 means the only ';' is the last character, even when the
        // payload itself holds ';' as the image path and text below do.
        assertTrue(packed, packed.endsWith(";") && packed.indexOf(';') == packed.length() - 1);
        return Transaction.unpack(packed.substring(0, packed.length() - 1));
    }

    @Test
    public void strokeImageShapeAndTextComeBackWithTheirValues() {
        Transaction stroke = roundTrip(new Transaction().makeMoveTransaction(0.25f, 0.5f, 0xFF112233, true, 0.004f));
        assertEquals(2, stroke.getStep());
        assertTrue(stroke.isPaint());
        assertEquals(0.25f, stroke.getX(), 0f);
        assertEquals(0.5f, stroke.getY(), 0f);
        assertEquals(0xFF112233, stroke.getRgb());
        assertTrue(stroke.getIsEraser());
        assertEquals(0.004f, stroke.getSize(), 0f);

        // The path holds ',', ';' and "@@", so it comes back unchanged only if pack keeps it apart
        // from the record's separators.
        Transaction image = roundTrip(new Transaction((byte) 23, "https@@//docs.example/a,b;c.png", 0.3f, 0.4f, 2, 9, 77));
        assertEquals(23, image.getStep());
        assertEquals("https@@//docs.example/a,b;c.png", image.getPath());
        assertEquals(0.3f, image.getImageX(), 0f);
        assertEquals(0.4f, image.getImageY(), 0f);
        assertEquals(2, image.getAddIndex());
        assertEquals(9, image.getmSize());
        assertEquals(77, image.getId());

        Transaction shape = roundTrip(new Transaction((byte) 26, ActionEnum.CUBE, 0.1f, 0.2f, 0.6f, 0.7f, 0xFF00FF00));
        assertEquals(26, shape.getStep());
        assertEquals(ActionEnum.CUBE, shape.getType());
        assertEquals(0.1f, shape.getStartX(), 0f);
        assertEquals(0.2f, shape.getStartY(), 0f);
        assertEquals(0.6f, shape.getLastX(), 0f);
        assertEquals(0.7f, shape.getLastY(), 0f);
        assertEquals(0xFF00FF00, shape.getRgb());

        // Commas, semicolons, a percent sign, non-ASCII text and a newline must all survive
        // packing unchanged.
        String text = "x:1, y;2 100% 答案\n第二行";
        Transaction written = roundTrip(new Transaction((byte) 33, text, 0.1f, 0.2f, 0.3f, 0.05f, 18f, 0xFFFF0000, 4));
        assertEquals(33, written.getStep());
        assertEquals(text, written.getPath());
        assertEquals(0.3f, written.getWidth(), 0f);
        assertEquals(0.05f, written.getHeight(), 0f);
        assertEquals(18f, written.getSize(), 0f);
        assertEquals(0xFFFF0000, written.getRgb());
        assertEquals(4, written.getIndex());
    }

    @Test
    public void junkUnpacksToNull() {
        // Each string is broken in a different way: empty, no step, a non-numeric field, an
        // unlisted step, too few or too many fields, or a bad percent escape; every one must give
        // null.
        for (String junk : new String[]{"", "abc", "1:x", "999:1,2", "1:0.5,0.5", "15:a%zz,0.1,0.2,1", "2:1,2,3,4,5,6"}) {
            assertNull(junk, Transaction.unpack(junk));
        }
    }
}
