/*
 * Represents one sales order: header fields plus a list of SalesLine items, with merging of lines
 * for the same item and JSON conversion both ways. buildJson nests the header and each line's own
 * buildJson output under a salesTable key and returns it as a UTF-8 HTTP body. loadJSONArray
 * expects the inner header object, without that wrapper, and rebuilds the lines through
 * SalesLine.loadJSONArray.
 */
package Data;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SalesTable {
	private int ID = 0;
	private String SalesID;
	private String DeskID;
	private boolean Payed;
	private String UserName;
	private String DataAreaID;	
	private SalesLine curSalesLine;
	/**
	 * Starts out null; addSalesLine creates it lazily, and setList or loadJSONArray replace it.
	 */
	ArrayList<SalesLine> listSalesLine;
	
	public SalesTable(){
		
	}
	
	public SalesTable(String _SalesID, String _DeskID){
		SalesID = _SalesID;
		DeskID = _DeskID;
	}
	
	public void addSalesLine(SalesLine sl)
	{
		if(listSalesLine==null){
			listSalesLine = new ArrayList<SalesLine>();
		}
		
		// Lines are merged by itemID. If the list holds a line for the item with qty 2 and sl has
		// qty 3, the existing line becomes qty 5, and sl itself, with its price and comment, is
		// not stored.
		for(int i=0;i<listSalesLine.size();i++)
		{
			if(listSalesLine.get(i).getItemID().equals(sl.getItemID()))
			{
				SalesLine salesl = listSalesLine.get(i);
				salesl.setQty(salesl.getQty()+sl.getQty());
				listSalesLine.set(i,salesl);
				return;
			}
		}
		listSalesLine.add(sl);
	}
	
	
	public SalesLine getCurSalesLine(){
		return curSalesLine;
	}
	
	public void setCurSalesLine(SalesLine _curSalesLine){
		curSalesLine = _curSalesLine;
	}
	
	
	public int getID(){
		return ID;
	}
	
	public void setID(int _ID)
	{
		ID = _ID;
	}
	
	public boolean getPayed(){
		return Payed;
	}
	
	public void setPayed(boolean _pay){
		Payed = _pay;
	}
	
	public String getSalesID(){
		return SalesID;
	}
	
	public String getDeskID(){
		return DeskID;
	}
	
	public void setSalesID(String _SalesID){
		SalesID = _SalesID;
	}
	
	
	public void setDeskID(String _DeskID){
		DeskID = _DeskID;
	}

	public void setUserName(String _userName){
		UserName = _userName;
	}
	
	public void setDataAreaID(String _DataAreaID){
		DataAreaID = _DataAreaID;
	}
	
	public void setList(ArrayList<SalesLine> _listSalesLine){
		listSalesLine = _listSalesLine;
	}
	
	public ArrayList<SalesLine> getList(){
		return listSalesLine;
	}

    public StringEntity buildJson() {
        JSONObject SalesTableObj = null;
        try{
        	SalesTableObj = new JSONObject();
        	
        	JSONObject jsonObj = new JSONObject();
        	jsonObj.put("ID", ID);
        	jsonObj.put("SalesID", SalesID);
        	jsonObj.put("DeskID", DeskID);
        	jsonObj.put("Payed", Payed);
        	jsonObj.put("UserName", UserName);
        	jsonObj.put("DataAreaID", DataAreaID);
        	JSONArray array = new JSONArray();
        	
        	for(int i=0;i<listSalesLine.size();i++)
        	{
        		SalesLine sl = listSalesLine.get(i);
        		array.put(sl.buildJson());
        	}
        	
        	jsonObj.put("listSalesLine", array);
        	
        	SalesTableObj.put("salesTable", jsonObj);
        	
    		// Any exception while building, including the list still being null, ends in the
    		// catch, and the method then returns null.
    		return new StringEntity(SalesTableObj.toString(), "UTF-8");
        }catch(Exception ex){
        	System.out.println(ex.getMessage());
        }
        return null;
		
	}
    
	public void loadJSONArray(JSONObject json_data) {
		try {
			// The list is replaced before parsing, so a failure part way leaves only the lines
			// read so far. A malformed line does not stop the loop, because
			// SalesLine.loadJSONArray handles its own exceptions and the line is still added.
			listSalesLine = new ArrayList<SalesLine>();
			ID = json_data.getInt("ID");
			SalesID = json_data.getString("SalesID");
			DeskID = json_data.getString("DeskID");
			Payed = json_data.getBoolean("Payed");
			UserName = json_data.getString("UserName");
			DataAreaID = json_data.getString("DataAreaID");

			JSONArray jsonArr = json_data.getJSONArray("listSalesLine");

			for (int i = 0; i < jsonArr.length(); i++) {
				SalesLine sl = new SalesLine();
				JSONObject json_item = jsonArr.getJSONObject(i);
				sl.loadJSONArray(json_item);
				listSalesLine.add(sl);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
