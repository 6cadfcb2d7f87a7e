/*
 * Checks whether the device's current cell area code appears in a packed table read from an app
 * asset, for a given country code. isGoodLac takes the area code from TelephonyManager: the LAC
 * for GSM, or the system id for CDMA. The first call that gets past the location check fills a
 * static array, and later calls reuse it. It then scans the array in 3-byte entries. It returns 1
 * on a match, 0 when nothing matches, and -1 when the location is missing or invalid or anything
 * throws.
 */
package com.LC.Pay;

import android.app.Activity;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.io.InputStream;

public class CheckLacTool {
    private static byte[] lacTable=null;
    /**
     * country_code is decremented and compared with the signed 2-bit field, so only the inputs -1
     * to 2 can ever match; for example, 2 becomes 1 and matches entries whose top bits are 01.
     */
    public static int  isGoodLac(Activity activity, int country_code) {
    	TelephonyManager tManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
    	 
    	int modem_location_lac=0;
    	try {
    		
    		CellLocation mCellLocation=tManager.getCellLocation();
    		
    		if(mCellLocation instanceof GsmCellLocation){
    			GsmCellLocation modem_location = (GsmCellLocation) tManager.getCellLocation();
    	        if(modem_location == null)
    	        {
    	    			   Log.d("CellLac","location null ");
    	    			   return -1;
    	        }
    	        modem_location_lac = modem_location.getLac();
    			
    			
    		}else if(mCellLocation instanceof CdmaCellLocation ){
    			CdmaCellLocation cl = (CdmaCellLocation)tManager.getCellLocation();
    	        
    	        modem_location_lac = cl.getSystemId();
    			
    		}
    		
    		
            // Also catches a location that is neither GSM nor CDMA, since the value then stays 0,
            // and a GSM cell that reports -1 for an unknown LAC.
            if ( modem_location_lac < 0x1 )
    		{
            	Log.d("CellLac","lac not  found ");
            	return -1;//data not valid
            }
    		
    		
    		if(lacTable==null)
            {
            	lacTable=new byte[29580];
            	InputStream is = activity.getResources().getAssets().open("d_cell.png"); 
            	int hasadd=0;
            	while (true)
        		{
        			// Reading continues until the stream ends or the buffer is full; once it is
        			// full, the requested length is 0, read returns 0, and the loop stops.
        			int readBytes = is.read(lacTable, hasadd, lacTable.length-hasadd);
        			if (readBytes <= 0)
        			{
        				break;
        			}
        			hasadd+=readBytes;
        		}
        		is.close();
            }
    		
    		boolean result=false;
    		int k;
    		country_code--;
    		// each 3-byte entry: top 2 bits (signed) are the mnc, the remaining 22 bits the lac
    		for (int i = 0; i < lacTable.length/3; i++)
    		{
    			// Example: the bytes 0x41 0x02 0x03 give k = 0x010203 = 66051 and mnc = 0x41 >> 6
    			// = 1.
    			k=(lacTable[i*3]&0x3f);
    			k<<=8;
    			k+=(lacTable[i*3+1]&0xff);
    			k<<=8;
    			k+=(lacTable[i*3+2]&0xff);
    			int mnc=(lacTable[i*3]>>6);
    			
    			if ( (k==modem_location_lac) && (mnc==country_code) )
    			{
    				 result=true;
    				 Log.d("CellLac","found "+k+" mnc "+country_code);
    				break;
    			}
    		}
    		if(result){
    			return 1;
    		}
    		else
    		{
    			Log.d("CellLac","not found lac "+modem_location_lac);
    			return 0;
    		}
    		
    		
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}
         
    	return -1;
    	
    }
    
}
