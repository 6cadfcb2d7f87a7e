/*
 * Checks CheckLacTool.isGoodLac against the serving cell set on the shadow TelephonyManager. The
 * result is 1 when the area is listed for the given country code, 0 when it is not, and -1 when no
 * area can be read. check sets the cell before calling, because the tool reads it from the
 * TelephonyManager.
 */
package com.LC.Pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.xwkj.sehzqzs.wo.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The serving cell's area against the asset d_cell.png (entries listed in the README). */
@RunWith(RobolectricTestRunner.class)
public class CheckLacToolTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh activity.
	 */
	private final UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);

	private int check(CellLocation cell, int countryCode) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
		return CheckLacTool.isGoodLac(activity, countryCode);
	}

	private static GsmCellLocation gsm(int lac) {
		GsmCellLocation cell = new GsmCellLocation();
		// The cell id is fixed at 7; only the area code varies.
		cell.setLacAndCid(lac, 7);
		return cell;
	}

	@Test
	public void gsmCellInTheTableIsGood() {
		assertEquals(1, check(gsm(4097), 1));
		// 66051 passes with country code 2 but fails with 1 below, so table entries are per
		// country code.
		assertEquals(1, check(gsm(66051), 2));
	}

	@Test
	public void cellNotInTheTableOrOfAnotherCountryIsNot() {
		assertEquals(0, check(gsm(4098), 1));
		assertEquals(0, check(gsm(66051), 1));
	}

	@Test
	public void cdmaSystemIdStandsForTheArea() {
		CdmaCellLocation cell = new CdmaCellLocation();
		// The arguments are base station 1, latitude and longitude 0, system id 20511 and network
		// id 3; the system id is the value that gets matched.
		cell.setCellLocationData(1, 0, 0, 20511, 3);
		assertEquals(1, check(cell, 2));
	}

	@Test
	public void noUsableLocationGivesMinusOne() {
		// A new GsmCellLocation has area -1, and a null location has none; both give -1 rather
		// than 0.
		assertEquals(-1, check(new GsmCellLocation(), 1));
		assertEquals(-1, check(null, 1));
	}
}
