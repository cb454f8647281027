/*
 * Declares the server endpoints for Retrofit, each returning an RxJava Observable of BaseObjBean
 * whose data field carries the typed result. Form endpoints send their @Field arguments
 * url-encoded. The @Body endpoints send a RequestBody as given, so the caller must build that body
 * with the listed keys. Query and path arguments go into the URL. Api supplies the implementation,
 * and ReadingAloudPresent calls the chapter text endpoint through Api.getApiService2.
 */
package com.pelvilix.net;

import com.google.gson.JsonObject;
import com.pelvilix.beans.AdvertInfo;
import com.pelvilix.beans.BookBlockInfo;
import com.pelvilix.beans.BookInfo;
import com.pelvilix.beans.ChapterInfo;
import com.pelvilix.beans.FlavorCategoryInfo;
import com.pelvilix.beans.HelpQuestion;
import com.pelvilix.beans.PayResult;
import com.pelvilix.beans.UserInfo;
import com.pelvilix.beans.VipProductInfo;
import com.pelvilix.response.AlipayResponse;
import com.pelvilix.response.BookBeanResponse;
import com.pelvilix.response.BookTicketResponse;
import com.pelvilix.response.RankingListResponse;
import com.pelvilix.response.SearchHotResponse;
import com.pelvilix.version.VersionInfo;

import java.util.ArrayList;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 请求头 token 为登录凭证, 需要登录的接口未登录时返回 code 401
 */
public interface ApiService {

    // ---- 用户 ----
    @FormUrlEncoded
    @POST("api/user/sendCode")
    Observable<BaseObjBean<Object>> sendCode(@Field("phone") String phone);

    // data: UserInfo, 带 token
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<BaseObjBean<UserInfo>> login(@Field("phone") String phone, @Field("code") String code);

    /**
     * Signs in with a single code field instead of phone and code. The reply has the same UserInfo
     * shape as login.
     */
    @FormUrlEncoded
    @POST("api/user/wechatLogin")
    Observable<BaseObjBean<UserInfo>> wechatLogin(@Field("code") String code);

    /**
     * Takes no arguments, so the token header alone identifies the user. The data is left untyped.
     */
    @GET("api/user/isLogin")
    Observable<BaseObjBean<Object>> isLogin();

    /**
     * As with isLogin, the user comes only from the token header.
     */
    @GET("api/user/info")
    Observable<BaseObjBean<UserInfo>> getUserInfo();

    /**
     * A POST with no body; the reply is a full UserInfo rather than a bare status.
     */
    @POST("api/user/sign")
    Observable<BaseObjBean<UserInfo>> userSign();

    // category: 选中的口味 id, 逗号分隔
    @POST("api/user/flavor")
    Observable<BaseObjBean<Object>> userFlavor(@Body RequestBody body);

    // data: {list:[BookInfo], banner:[BannerInfo], broadcast:[BroadCastInfo], read_time, sign_status, block:BookBlockInfo}
    @GET("api/user/shelf")
    Observable<BaseObjBean<JsonObject>> myShelf();

    // bid
    @POST("api/user/addShelf")
    Observable<BaseObjBean<Object>> userAddShelf(@Body RequestBody body);

    // bid; data: {onshelf: 0|1}
    @POST("api/user/isOnShelf")
    Observable<BaseObjBean<JsonObject>> isOnShelf(@Body RequestBody body);

    // bid: 逗号分隔
    @FormUrlEncoded
    @POST("api/user/removeShelf")
    Observable<BaseObjBean<Object>> userRemoveShelf(@Field("bid") String bids);

    // bid
    @POST("api/user/removeHistory")
    Observable<BaseObjBean<Object>> userRemoveHistory(@Body RequestBody body);

    // bid, chapter, paragraph, time, sign, st
    @POST("api/user/reportRead")
    Observable<BaseObjBean<Object>> reportInfo(@Body RequestBody body);

    /**
     * A paged list read into BookBeanResponse; page is the only parameter.
     */
    @GET("api/user/egoldList")
    Observable<BaseObjBean<BookBeanResponse>> egoldList(@Query("page") int page);

    /**
     * Takes a cacheid alongside page, both sent as query parameters.
     */
    @GET("api/user/ecouponList")
    Observable<BaseObjBean<BookTicketResponse>> ecouponList(@Query("cacheid") int cacheId, @Query("page") int page);

    // ---- 书城 ----
    // channel 1男 2女 3有声; data: {banner:[BannerInfo], list:[BookBlockInfo], blockids:[String]}
    @GET("api/index")
    Observable<BaseObjBean<JsonObject>> getIndex(@Query("channel") int channel);

    /**
     * Fetches a single block by its string id, such as one of the blockids listed by getIndex.
     */
    @GET("api/block/get")
    Observable<BaseObjBean<BookBlockInfo>> getBlockById(@Query("blockid") String blockId);

    // 分类首页: 每个频道一组分类
    @GET("api/category/index")
    Observable<BaseObjBean<ArrayList<FlavorCategoryInfo>>> getCategoryIndex();

    /**
     * The category id is a string here, while the ranking category below is an int.
     */
    @GET("api/category/books")
    Observable<BaseObjBean<ArrayList<BookInfo>>> getCategoryList(@Query("id") String id, @Query("page") int page);

    @GET("api/flavor/category")
    Observable<BaseObjBean<ArrayList<FlavorCategoryInfo>>> getFlavorCategory(@Query("type") String type);

    @GET("api/book/shortage")
    Observable<BaseObjBean<ArrayList<BookInfo>>> shortageBookList();

    /**
     * Three int query parameters: category, bigtype and page.
     */
    @GET("api/ranking/list")
    Observable<BaseObjBean<RankingListResponse>> rankingListByCategory(@Query("category") int category, @Query("bigtype") int bigType, @Query("page") int page);

    @GET("api/search/index")
    Observable<BaseObjBean<SearchHotResponse>> getSearchIndexList(@Query("keyword") String keyword);

    // 输入联想: 匹配的书名
    @GET("api/search/auto")
    Observable<BaseObjBean<ArrayList<String>>> searchAuto(@Query("keyword") String keyword);

    /**
     * Full search returns BookInfo objects, whereas searchAuto returns bare title strings.
     */
    @GET("api/book/search")
    Observable<BaseObjBean<ArrayList<BookInfo>>> search(@Query("keyword") String keyword);

    // ---- 书籍 ----
    @GET("api/book/detail")
    Observable<BaseObjBean<BookInfo>> getBookInfoDetail(@Query("bid") String bid);

    /**
     * Lists a book's chapters, keyed by the same bid string as the detail call.
     */
    @GET("api/book/chapters")
    Observable<BaseObjBean<ArrayList<ChapterInfo>>> getbookListInfo(@Query("bid") String bid);

    // api_base_url2 上: {bid}/{cid}.txt, data: 章节正文
    @GET("{bid}/{file}")
    Observable<BaseObjBean<String>> getChapterContext(@Path("bid") String bid, @Path("file") String file, @Query("sign") String sign, @Query("st") long st);

    /**
     * Sends the book, chapter id and feedback text as form fields.
     */
    @FormUrlEncoded
    @POST("api/book/feedback")
    Observable<BaseObjBean<Object>> chapterFeedBack(@Field("bid") String bid, @Field("cid") String cid, @Field("content") String content);

    @GET("api/read/config")
    Observable<BaseObjBean<AdvertInfo>> readConfig();

    // ---- 会员与支付 ----
    @GET("api/vip/products")
    Observable<BaseObjBean<ArrayList<VipProductInfo>>> vipProducts();

    // id: 商品 id, type: 1微信 2支付宝
    @POST("api/pay/buy")
    Observable<BaseObjBean<AlipayResponse>> userBuy(@Body RequestBody body);

    /**
     * Looks up the outcome of a purchase by its orderId.
     */
    @GET("api/pay/status")
    Observable<BaseObjBean<PayResult>> payStatus(@Query("orderId") String orderId);

    // ---- 其他 ----
    @GET("api/help/list")
    Observable<BaseObjBean<ArrayList<HelpQuestion>>> helpList();

    @GET("api/version/check")
    Observable<BaseObjBean<VersionInfo>> isCheckInfo();

    /**
     * Both first and type are int query parameters, unlike isCheckInfo, which takes none.
     */
    @GET("api/version/firstCheck")
    Observable<BaseObjBean<VersionInfo>> isFirstCheckInfo(@Query("first") int first, @Query("type") int type);
}
