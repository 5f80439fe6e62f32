/*
 * Retrofit endpoint that fetches the language-specific QA help list and emits it as an Observable.
 */
package com.elreria.azuresphere.utils.api;

import com.elreria.azuresphere.pages.bean.QAList;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface RequestService {

    @GET("aqua/qa/{lang}/helps.json")
    Observable<QAList> getQAList(@Path("lang") String lang);
}
