/*
 * Holds a shop's identity, address, coordinates and logo, and serialises them as a UTF-8 JSON body
 * nested under a shop key. setLogo keeps both the Base64 text, which getJsonShop sends, and the
 * decoded bytes, which the shop list turns into a bitmap.
 */
package Data;

import android.util.Base64;

import org.apache.http.entity.StringEntity;
import org.json.JSONStringer;

public class Shop {

	 private String ShopName;
	 private String ShopID;
	 private String AreaID;
	 private String Address;
	 private String LogoImg;
	 public double Latitue;
	 public double Longitue;
	 private byte[] Logo;
	 
	 public Shop(String _ShopID, String _AreaID){
		 ShopID = _ShopID;
		 AreaID = _AreaID;
	 }
	 
	 public String getShopID(){
		 return ShopID;
	 }
	 
	 public String getAreaID(){
		 return AreaID; 
	 }
	 
	 
	 public String getShopName(){
		 return ShopName;
	 }
	 
	 public String getAddress(){
		 return Address;
	 }
	 
	 public Double getLatitue(){
		 return Latitue;
	 }
	 
	 public Double getLongitue(){
		 return Longitue;
	 }
	
	 public void setShopName(String _ShopName){
		 ShopName  = _ShopName;
	 }
	 
	 public void setAddress(String _Address){
		  Address  = _Address;
	 }
	 
	 /**
	  * The Double argument is unboxed into the primitive field, so it must not be null.
	  */
	 public void setLatitue(Double _Latitue){
		  Latitue  = _Latitue;
	 }
	 
	 public void setLongitue(Double _Longitue){
		  Longitue  = _Longitue;
		
	 }
	 
	 public void setLogo(String _Logo){
		 try
		 {
		  LogoImg = _Logo;	
		  // LogoImg is assigned before decoding, so if decoding throws, the text is updated while
		  // Logo keeps its previous bytes.
		  Logo = Base64.decode(_Logo, Base64.DEFAULT);
		 }
		 catch(Exception ex)
		 {
			 ex.printStackTrace();
		 }
	 }
	 
	 public byte[] getLogo(){
		 return Logo;
	 }
	 
     public StringEntity getJsonShop(){
    	 StringEntity entity = null;
    	    try{
    	        JSONStringer shopJson = new JSONStringer()
    	                .object()
    	  	            .key("shop")
    	                    .object()
		                    .key("ShopID").value(ShopID)
		                    .key("AreaID").value(AreaID)
	    		            .key("ShopName").value(ShopName)
	    		            .key("Address").value(Address)	    	            	
		                    .key("Logo").value(LogoImg)
		                    .key("Latitue").value(Latitue)
		                    .key("Longitue").value(Longitue)
	  	             .endObject()
	  	             .endObject();
    	        // Returns null when building fails, for example when JSONStringer rejects a NaN or
    	        // infinite coordinate.
    	        entity = new StringEntity(shopJson.toString(), "UTF-8");
    	    }catch(Exception ex){
    	    	
    	    }
    	    return entity;
     }
}
