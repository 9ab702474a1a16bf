/*
 * Tests the calculator through its Swing window, as a user would. Each test starts it through
 * Hardy.main or a plug-in's execute, then picks the showing frame and gathers its text fields and
 * button. It drives the window by setting text and calling each key listener's keyReleased, then
 * checks what the other fields show. Frames are disposed after every test, so the next lookup sees
 * only the new window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the calculator as a user does: the window that Hardy.main (or the plug-in) opens, its
 * fields in layout order, a key released in a field, and the Clear button.
 */
public class HardyTest {

    /**
     * Set by open to the last showing frame that Frame.getFrames returns.
     */
    private Frame frame;
    private final List<JTextField> fields = new ArrayList<>();
    private JButton clear;

    /**
     * Disposed frames stop showing, so a window left over from an earlier test cannot be taken by
     * open.
     */
    @After
    public void disposeFrames() {
        for (Frame f : Frame.getFrames())
            f.dispose();
    }

    /**
     * The frame lookup runs right after start returns, so it only finds a window that start has
     * already made visible.
     */
    private void open(Runnable start) {
        start.run();
        for (Frame f : Frame.getFrames())
            if (f.isShowing()) frame = f;
        collect(frame);
    }

    private void openMain() {
        open(() -> Hardy.main(new String[0]));
    }

    /**
     * Walks depth-first in component order, so a field's index is its place in that walk. Buttons
     * are not searched inside, and if there are several, clear keeps the last one found.
     */
    private void collect(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) fields.add((JTextField) child);
            else if (child instanceof JButton) clear = (JButton) child;
            else if (child instanceof Container) collect((Container) child);
        }
    }

    /** Sets the field's text and releases a key on it, as typing the last character does. */
    private void type(int i, String text) {
        JTextField field = fields.get(i);
        field.setText(text);
        // The listeners are called directly on this thread rather than through the event queue.
        // Updates are therefore done before type returns, and any exception reaches the caller.
        KeyEvent release = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : field.getKeyListeners())
            listener.keyReleased(release);
    }

    private String text(int i) {
        return fields.get(i).getText();
    }

    /**
     * Fields 2 and 9 are the totals, which read 1 while every other field is empty.
     */
    private void assertOnlyTotalsRead1() {
        for (int i = 0; i < 14; i++)
            assertEquals("field " + i, i == 2 || i == 9 ? "1" : "", text(i));
    }

    @Test
    public void startOpensTitledFrameWithTotalsAt1() {
        openMain();
        assertEquals("Hardy-Weinberg Calculator 1.0", frame.getTitle());
        assertEquals(14, fields.size());
        assertOnlyTotalsRead1();
    }

    @Test
    public void alleleFrequencyGivesTheOtherAlleleAndGenotypes() {
        openMain();
        type(0, "0.7");
        assertEquals("0.3", text(1));
        assertEquals("0.49", text(6));
        assertEquals("0.42", text(7));
        assertEquals("0.09", text(8));
        type(1, "0.2");
        assertEquals("0.8", text(0));
    }

    @Test
    public void alleleCountsGiveFrequenciesAndGenotypeCounts() {
        openMain();
        // setText alone fires no listener, so the allele total is in place before the count is
        // typed: 140 / 200 gives 0.7.
        fields.get(5).setText("200");
        type(3, "140");
        assertEquals("0.7", text(0));
        assertEquals("0.3", text(1));
        assertEquals("60", text(4));
        assertEquals("49", text(10));
        assertEquals("42", text(11));
        assertEquals("9", text(12));
        assertEquals("100", text(13));
        // Emptying the allele total leaves the frequencies as they were.
        type(5, "");
        assertEquals("0.7", text(0));
        assertEquals("0.49", text(6));
    }

    @Test
    public void genotypeFrequenciesGiveAlleleFrequencies() {
        openMain();
        // q² = 0.09 gives q = 0.3, and p = 1 − 0.3 = 0.7.
        type(8, "0.09");
        assertEquals("0.3", text(1));
        assertEquals("0.7", text(0));
        // Aa takes the smaller root of 2p(1-p) = 0.42.
        type(7, "0.42");
        assertEquals("0.3", text(0));
    }

    @Test
    public void genotypeCountsGiveAlleleFrequencies() {
        openMain();
        fields.get(5).setText("200");
        type(10, "49");
        assertEquals("0.7", text(0));
        // Clear resets the fields first, so the second path starts from totals only. Field 10 is
        // set without a key release, and typing 100 in field 13 then gives an allele total of 2 ×
        // 100 = 200.
        clear.doClick();
        fields.get(10).setText("49");
        type(13, "100");
        assertEquals("200", text(5));
        assertEquals("0.7", text(0));
    }

    @Test
    public void clearEmptiesAllButTheTotals() {
        openMain();
        fields.get(5).setText("200");
        type(3, "140");
        clear.doClick();
        assertOnlyTotalsRead1();
    }

    @Test
    public void countWithoutAlleleTotalLeavesFrequenciesAt0() {
        openMain();
        // The blank allele total reads as 0, so no count can be worked out.
        type(3, "10");
        assertEquals("0.0", text(0));
        assertEquals("0.0", text(1));
        for (int i : new int[] {4, 5, 10, 11, 12, 13})
            assertEquals("field " + i, "", text(i));
    }

    @Test
    public void unparsableTextThrows() {
        openMain();
        // Parsing fails inside the listener, and the exception passes straight out of type.
        assertThrows(NumberFormatException.class, () -> type(0, "abc"));
    }

    @Test
    public void pluginExecuteOpensWorkingCalculator() {
        // Opens the same window through the plug-in's execute instead of main.
        PlugInI plugin = new PlugInHardy();
        open(plugin::execute);
        assertEquals("Hardy-Weinberg Calculator 1.0", frame.getTitle());
        type(0, "0.7");
        assertEquals("0.3", text(1));
    }
}
