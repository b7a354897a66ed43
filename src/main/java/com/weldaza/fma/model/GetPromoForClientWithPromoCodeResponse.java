/*
 * Carries the promos found for a client with a promo code, along with the inherited status and
 * paging fields. getMBOPromos returns the same list reference that setPromos stored.
 */
package com.weldaza.fma.model;

import java.util.List;

public class GetPromoForClientWithPromoCodeResponse extends BaseMindBodyResponse
{
	private List<MBOPromo> promos;

	public List<MBOPromo> getMBOPromos()
	{
		return promos;
	}
	
	public void setPromos(List<MBOPromo> promos)
	{	
		this.promos = promos;
	}

	@Override
	public String toString()
	{
		// Prints the promos first, then each inherited status and paging value.
		return "ClientFacebookIDResponse [promos=" + promos + ", getStatus()=" + getStatus() + ", getMessage()="
				+ getMessage() + ", getXmlDetail()=" + getXmlDetail() + ", getResultCount()=" + getResultCount()
				+ ", getCurrentPageIndex()=" + getCurrentPageIndex() + ", getTotalPageCount()="
				+ getTotalPageCount() + "]";
	}
}
