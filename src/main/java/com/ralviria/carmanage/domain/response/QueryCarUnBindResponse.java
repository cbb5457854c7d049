/*
 * Adds a ResultCount value, kept as text, to the inherited resultCode.
 */
package com.ralviria.carmanage.domain.response;

public class QueryCarUnBindResponse extends ResponseMoudle{
    private String ResultCount;

    public String getResultCount() {
        return ResultCount;
    }

    public void setResultCount(String resultCount) {
        ResultCount = resultCount;
    }
}
