package com.ixmefen.android;

/**
 * The consent calls used inside the library.
 */
public interface ConsentPrivateApi extends ConsentApi {
    /**
     * Joins the consent held so far with the given CSA storage.
     */
    void init(Storage storage);

    void clear();
}
