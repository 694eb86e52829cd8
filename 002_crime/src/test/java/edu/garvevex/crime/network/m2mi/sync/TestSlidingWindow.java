/*
 * Unit tests that check SlidingWindow only through its public calls: the string form, retraction,
 * fact lookup and the search for gaps. setUp builds a fresh, empty window before each test, so no
 * state carries between tests. Most checks compare toString, which lists the slots in brackets and
 * shows null for a slot not yet filled.
 */
package edu.garvevex.crime.network.m2mi.sync;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestSlidingWindow extends TestCase {

    private SlidingWindow itsSlidingWindow;
    
    @Override
    protected void setUp() throws Exception {
        // A new window for each test means every test starts from an empty state.
        itsSlidingWindow = new SlidingWindow();
    }

    public void testAssertion() {
        
        // Facts are asserted out of order, so index 1 shows as null until f1 fills it.
        itsSlidingWindow.assert_("f0", 0);
        Assert.assertEquals("[f0]", itsSlidingWindow.toString());
        itsSlidingWindow.assert_("f2", 2);
        Assert.assertEquals("[f0,null,f2]", itsSlidingWindow.toString());
        itsSlidingWindow.assert_("f1", 1);
        Assert.assertEquals("[f0,f1,f2]", itsSlidingWindow.toString());
    }
    
    public void testSimpleRetraction() {

        itsSlidingWindow.assert_("f0", 0);
        itsSlidingWindow.assert_("f2", 2);
        itsSlidingWindow.assert_("f1", 1);
        itsSlidingWindow.assert_("f3", 3);
        
        // Each retraction removes its fact and closes the gap, and a later assert is added after
        // the facts that remain.
        itsSlidingWindow.retract("f1", 0);
        Assert.assertEquals("[f0,f2,f3]", itsSlidingWindow.toString());
        itsSlidingWindow.retract("f2", 1);
        Assert.assertEquals("[f0,f3]", itsSlidingWindow.toString());
        itsSlidingWindow.assert_("f4", 4);
        Assert.assertEquals("[f0,f3,f4]", itsSlidingWindow.toString());
    }

    public void testAdvancedRetraction() {

        itsSlidingWindow.assert_("f0", 0);
        itsSlidingWindow.assert_("f2", 2);
        itsSlidingWindow.assert_("f1", 1);
        itsSlidingWindow.assert_("f3", 3);
        
        // Retracting f2 with 1 while f1 is still present leaves a Retracted marker ahead of f1.
        // Once f1 is also retracted, both vanish, and the window ends in the same state as the
        // simple test.
        itsSlidingWindow.retract("f2", 1);
        Assert.assertEquals("[f0,Retracted,f1,f3]", itsSlidingWindow.toString());
        itsSlidingWindow.retract("f1", 0);
        Assert.assertEquals("[f0,f3]", itsSlidingWindow.toString());
        itsSlidingWindow.assert_("f4", 4);
        Assert.assertEquals("[f0,f3,f4]", itsSlidingWindow.toString());
    }

    public void testRetractingAFullWindow() {

        // Eight asserts followed by eight retracts empty the window, and the next assert, at index
        // 8, must show as the only slot.
        for (int i = 0; i < 8; i++)
            itsSlidingWindow.assert_("f" + i, i);
        for (int i = 0; i < 8; i++)
            itsSlidingWindow.retract("f" + i, i);
        Assert.assertEquals("[]", itsSlidingWindow.toString());
        itsSlidingWindow.assert_("f8", 8);
        Assert.assertEquals("[f8]", itsSlidingWindow.toString());
    }

    public void testGetFact() {

        itsSlidingWindow.assert_("f0", 0);
        itsSlidingWindow.assert_("f2", 2);
        itsSlidingWindow.assert_("f1", 1);
        itsSlidingWindow.assert_("f3", 3);
        
        // getFact(2) is expected to change after each retraction: f2, then f1, then f0, then null
        // once f3 is retracted.
        Assert.assertEquals("f2", itsSlidingWindow.getFact(2));
        itsSlidingWindow.retract("f2", 1);
        Assert.assertEquals("f1", itsSlidingWindow.getFact(2));
        itsSlidingWindow.retract("f1", 0);
        Assert.assertEquals("f0", itsSlidingWindow.getFact(2));
        itsSlidingWindow.retract("f3", 2);
        Assert.assertNull(itsSlidingWindow.getFact(2));
    }

    public void testMissingAssertionIndex() {

        itsSlidingWindow.assert_("f3", 3);
        // The expected values are the lowest index in 0..3 with no assertion, for example 2 once
        // 0, 1 and 3 are filled, and 3 when all four are present.
        Assert.assertEquals(0, itsSlidingWindow.findMissingAssertion(0, 3));
        itsSlidingWindow.assert_("f1", 1);
        Assert.assertEquals(0, itsSlidingWindow.findMissingAssertion(0, 3));
        itsSlidingWindow.assert_("f0", 0);
        Assert.assertEquals(2, itsSlidingWindow.findMissingAssertion(0, 3));
        itsSlidingWindow.assert_("f2", 2);
        Assert.assertEquals(3, itsSlidingWindow.findMissingAssertion(0, 3));
        
    }
}
