package com.zalderix.common.network;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The backend's API. Urls are paths relative to the "gangxin" platform's base URL, or absolute.
 * Answers are the raw JSON bodies, read by the callers' HttpFunc/HttpBaseFunc.
 */
public interface Api {
    /** The path of the multipart file upload, relative to the base URL. */
    String UPLOAD_PATH = "file/upload";

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    Observable<String> postBody(@Url String url, @Body String json);

    @POST
    Observable<String> postBody(@Url String url);

    @POST
    Observable<String> post(@Url String url, @Body Map<String, Object> params);

    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, Object> params);

    /** Uploads one file (part name "file"); the answer's data is the file's URL. */
    @Multipart
    @POST(UPLOAD_PATH)
    Observable<String> uploadFile(@Part MultipartBody.Part file);

    /** Sends a file to a pre-signed upload URL given by "file/upload-url". */
    @PUT
    Observable<String> uploadFile(@Header("x-oss-callback") String callback,
                                  @Header("x-oss-callback-var") String callbackVar,
                                  @Header("Content-MD5") String contentMD5,
                                  @Header("Content-Type") String contentType,
                                  @Body RequestBody body,
                                  @Url String url);

    /** range is "bytes=N-": the file from byte N on. */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("Range") String range, @Url String url);
}
