/*
 * Builds the request body for payment calls. The amount constructor leaves status false and the
 * status constructor leaves amount at 0.0, and both fields are always sent.
 */
package Data;

import org.apache.http.entity.StringEntity;
import org.json.JSONStringer;

public class Pay {
	private String SalesID;
	private Double amount = 0.0;
	private Boolean status = false;

	public Pay(String _salesID, Boolean _status) {
		this.SalesID = _salesID;
		this.status = _status;
	}

	public Pay(String _salesID, Double _amount) {
		this.SalesID = _salesID;
		this.amount = _amount;
	}

	public String getSalesID() {
		return this.SalesID;
	}

	public Double getAmount() {
		return amount;
	}

	public Boolean getStatus() {
		return status;
	}

	/**
	 * Produces {"payID":{"SalesID","amount","status"}} as UTF-8; returns null if building fails.
	 */
	public StringEntity getJsonPay() {
		StringEntity entity = null;
		try {
			JSONStringer PayJson = new JSONStringer().object().key("payID")
					.object().key("SalesID").value(SalesID).key("amount")
					.value(amount).key("status").value(status).endObject()
					.endObject();
			entity = new StringEntity(PayJson.toString(), "UTF-8");
		} catch (Exception ex) {
		}
		return entity;
	}
}
