/*
 * Translates a pay code from "001" to "014" into two entries: arg1 is always "ReturnKey", and arg2
 * is "OnLibao" followed by the code's number without leading zeros.
 */
package com.LC.Pay;

import java.util.HashMap;

public class PayCode {
	/**
	 * One map is shared by all calls and cleared at the start of each one, so a caller that keeps
	 * the result sees it change on the next call.
	 */
	static HashMap<String,String> map = new HashMap<String,String>();
	public static HashMap<String,String> getObjByCode(String payCode){
		map.clear();
		// A null or unrecognised code returns the empty map, not null.
		if(payCode==null){
			return map;
		}else if(payCode.equals("001")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao1");
		}else if(payCode.equals("002")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao2");
		}else if(payCode.equals("003")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao3");
		}else if(payCode.equals("004")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao4");
		}else if(payCode.equals("005")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao5");
		}else if(payCode.equals("006")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao6");
		}else if(payCode.equals("007")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao7");
		}else if(payCode.equals("008")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao8");
		}else if(payCode.equals("009")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao9");
		}else if(payCode.equals("010")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao10");
		}else if(payCode.equals("011")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao11");
		}else if(payCode.equals("012")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao12");
		}else if(payCode.equals("013")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao13");
		}else if(payCode.equals("014")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao14");
		}
		
		
		
		
		return map;
	}

		

}
