/*
 * Carries the client returned by an add-or-update call and turns its messages into either a
 * resource id or one merged string. getMergedErrors prefers per-client messages over the
 * response-level message.
 */
package com.weldaza.fma.model;

import com.weldaza.fma.util.StringUtils;
import com.weldaza.foylife.R;

import java.util.regex.Pattern;

public class AddOrUpdateClientResponse extends BaseMindBodyResponse {

    private Client client;

    public AddOrUpdateClientResponse() {
    }

    /**
     * @return the client
     */
    public Client getClient() {
        return client;
    }

    @Override
    public int getHumanizedMessageResource() {
        // Only the first client message is tested. "Email is required." matches, since the final
        // dot accepts any character, while a message spanning two lines does not.
        boolean isRequiredField = client != null && client.getMessages() != null
                && client.getMessages().size() > 0 && Pattern
                .matches("(.*) is required.", getClient().getMessages().get(0));
        if (isRequiredField) {
            return R.string.profile_updatemyinfo_error_humanized_error;
        }
        return super.getHumanizedMessageResource();
    }

    public String getMergedErrors() {
        StringBuilder builder = new StringBuilder();
        // Each client message ends with a newline. The response message is used only when the
        // client has none, and the result is an empty string when neither exists.
        if (client != null && client.getMessages() != null && client.getMessages().size() > 0) {
            for (String message : client.getMessages()) {
                builder.append(message).append("\n");
            }
        } else if (!StringUtils.isEmpty(this.getMessage())) {
            builder.append(this.getMessage());
        }
        return builder.toString();
    }

    /**
     * @param client the client to set
     */
    public void setClient(Client client) {
        this.client = client;
    }

    @Override
    public String toString() {
        return "AddOrUpdateClientResponse [client=" + client + ", getStatus()=" + getStatus()
                + ", getMessage()=" + getMessage() + ", getXmlDetail()=" + getXmlDetail()
                + ", getResultCount()=" + getResultCount() + ", getCurrentPageIndex()="
                + getCurrentPageIndex() + ", getTotalPageCount()=" + getTotalPageCount() + "]";
    }

}
