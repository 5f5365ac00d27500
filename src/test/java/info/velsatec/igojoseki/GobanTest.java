/*
 * Tests Goban and IgoSgf directly, without the activities. They cover capture with undo and
 * replay, refusal of illegal moves, the round trip through all eight orientations, and the way the
 * SGF reader skips values it was not asked to read.
 */
package info.velsatec.igojoseki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Point;

import java.util.Vector;

import org.junit.Test;

public class GobanTest {

	private static byte at(Goban gbn, int x, int y) {
		return gbn.getStatus(new Point(x, y));
	}

	@Test
	public void captureIsUndoneAndReplayed() {
		Goban gbn = new Goban();
		// Black's stones at 2,1 and 1,2 surround white's corner stone at 1,1, so the third move
		// captures it.
		assertEquals(0, gbn.isiUtu(new Point(2, 1)));
		assertEquals(0, gbn.isiUtu(new Point(1, 1)));
		assertEquals(0, gbn.isiUtu(new Point(1, 2)));
		assertEquals(0, at(gbn, 1, 1));
		gbn.prev();
		assertEquals(2, at(gbn, 1, 1));
		assertEquals(0, at(gbn, 1, 2));
		gbn.next();
		assertEquals(0, at(gbn, 1, 1));
		assertEquals(1, at(gbn, 1, 2));
		// playing after prev() drops the rest of the record
		gbn.prev();
		gbn.prev();
		// After two prevs tesu is 1. Playing then truncates the record to one move and adds the
		// new one, giving 2, and the stone at 5,5 is white because it is move 2.
		assertEquals(0, gbn.isiUtu(new Point(5, 5)));
		assertEquals(2, gbn.getKirokuTesu());
		assertEquals(2, at(gbn, 5, 5));
	}

	@Test
	public void refusedMovesLeaveTheBoardAsItWas() {
		Goban gbn = new Goban();
		gbn.isiUtu(new Point(2, 1));
		gbn.isiUtu(new Point(10, 10));
		gbn.isiUtu(new Point(1, 2));
		// These are off-board on two sides, an occupied point, and 1,1, where white would have no
		// liberty between black's stones and would capture nothing.
		Point[] refused = {new Point(0, 5), new Point(20, 1), new Point(2, 1), new Point(1, 1)};
		for (Point p : refused) {
			assertNotEquals(0, gbn.isiUtu(p));
			assertEquals(3, gbn.getTesu());
		}
		assertEquals(0, at(gbn, 1, 1));
		assertEquals(1, at(gbn, 2, 1));
		// a pass is a move too
		assertEquals(0, gbn.isiUtu(new Point(0, 0)));
		assertEquals(4, gbn.getTesu());
		assertEquals(new Point(0, 0), gbn.getNowLocate());
	}

	@Test
	public void everyOrientationConvertsBack() {
		Goban gbn = new Goban();
		Point[] points = {new Point(1, 1), new Point(4, 3), new Point(19, 2), new Point(7, 19)};
		for (int xyj = 0; xyj < 8; ++xyj) {
			gbn.setXYJ(xyj);
			for (Point p : points) {
				// locateConv2 must invert locateConv for every one of the 8 flag combinations,
				// including edge points where a mirror maps 1 to 19.
				assertEquals("xyj " + xyj, p, gbn.locateConv2(gbn.locateConv(p)));
			}
			assertEquals(0, gbn.locateConv(new Point(0, 0)).x);
		}
	}

	@Test
	public void sgfPassesOverValuesNotRead() {
		// The comment value holds ')', ';', '[' and an escaped ']' to show that none of them ends
		// the value or is read as a key.
		IgoSgf sgf = new IgoSgf("(;SZ[19]C[a ) and ; [x\\] ]AB[aa] [bs];B[cd]C[)]W[ef])");
		assertEquals("SZ", sgf.getKey());
		assertEquals("C", sgf.getKey());
		assertEquals("AB", sgf.getKey());
		Vector points = sgf.getValList();
		assertEquals(new Point(1, 1), points.elementAt(0));
		assertEquals(new Point(2, 19), points.elementAt(1));
		assertEquals("B", sgf.getKey());
		assertEquals("cd", sgf.getVal());
		assertEquals("C", sgf.getKey());
		assertEquals("W", sgf.getKey());
		assertEquals("ef", sgf.getVal());
		assertEquals(")", sgf.getKey());
		assertEquals("", sgf.getKey());
	}
}
