package com.calvora.uss.net.response;

import com.calvora.framework.net.response.Response;

import java.util.List;

/**
 * One page of a list as the newer platform services answer it: the rows under data, the paging
 * counts under paging.
 */
public class ListResponse<T> extends Response {

    private Paging paging;
    private List<T> data;

    public Paging getPaging() {
        return paging;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * total is the number of rows over all pages.
     */
    public static class Paging {

        private int total;

        public int getTotal() {
            return total;
        }
    }
}
