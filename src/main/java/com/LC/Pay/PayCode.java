package com.LC.Pay;

import java.util.HashMap;

public class PayCode {
	/**
	 * One shared map is cleared and refilled on every call, so a map returned earlier changes when
	 * the method is called again.
	 */
	static HashMap<String,String> map = new HashMap();
	public static HashMap<String,String> getObjByCode(String PayCode){
		map.clear();
		// Null and unknown codes both give an empty map. Codes "001" to "014" set arg1 to
		// "ReturnKey" and arg2 to OnLibaoN.
		if(PayCode==null){
			return map;
		}else if(PayCode.equals("001")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao1");
		}else if(PayCode.equals("002")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao2");
		}else if(PayCode.equals("003")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao3");
		}else if(PayCode.equals("004")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao4");
		}else if(PayCode.equals("005")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao5");
		}else if(PayCode.equals("006")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao6");
		}else if(PayCode.equals("007")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao7");
		}else if(PayCode.equals("008")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao8");
		}else if(PayCode.equals("009")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao9");
		}else if(PayCode.equals("010")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao10");
		}else if(PayCode.equals("011")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao11");
		}else if(PayCode.equals("012")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao12");
		}else if(PayCode.equals("013")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao13");
		}else if(PayCode.equals("014")){
			map.put("arg1","ReturnKey");
			map.put("arg2","OnLibao14");
		}
		
		
		
		
		return map;
	}

		

}
