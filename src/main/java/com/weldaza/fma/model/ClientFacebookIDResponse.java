/*
 * Adds one ClientFacebook payload to the base response; toString reports it together with the
 * inherited status, message, XML detail and paging values.
 */
package com.weldaza.fma.model;

public class ClientFacebookIDResponse extends BaseMindBodyResponse {

    private ClientFacebook clientFacebook;

    public ClientFacebook getClientFacebook() {
        return clientFacebook;
    }

    public void setClientFacebook(ClientFacebook clientFacebook) {
        this.clientFacebook = clientFacebook;
    }

    @Override
    public String toString() {
        return "ClientFacebookIDResponse [clientFacebook=" + clientFacebook + ", getStatus()=" + getStatus() + ", getMessage()=" + getMessage() + ", getXmlDetail()=" + getXmlDetail()
                + ", getResultCount()=" + getResultCount() + ", getCurrentPageIndex()=" + getCurrentPageIndex() + ", getTotalPageCount()=" + getTotalPageCount() + "]";
    }

}
