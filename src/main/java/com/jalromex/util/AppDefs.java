/*
 * Holds the app's fixed remote addresses and one int size constant as public static fields. Every
 * service endpoint is HTTP_URL with a slash and an operation name appended, the way an ASP.NET
 * .asmx web service exposes each method as a path segment, so changing HTTP_URL moves all those
 * endpoints together. BAOXIAN_URL and NOTIFYALIPAYAPI are written out in full and do not depend on
 * HTTP_URL.
 */
package com.jalromex.util;

/**
 * 存放所有接口静态链接
 * 
 */
public class AppDefs {
	/**
	 * Complete address including its query parameters; it is not built from HTTP_URL, so editing
	 * HTTP_URL leaves it unchanged.
	 */
	public static final String BAOXIAN_URL = "http://u.pingan.com/upingan/selfweb/insureOfferCustomer.html?mediasource=sc03-zzb-10000-ljb&marketType=01&partnerCode=YOUR_PARTNER_CODE";
	
	/**
	 * Plain int constant unrelated to the addresses; being static final it can also appear in
	 * switch cases and other constant expressions.
	 */
	public static final int DEFAULT_SIZE = 10;

	/**
	 * Base service address; each operation constant below is built from it by concatenation, and
	 * it must not end with a slash because every operation already adds one.
	 */
	public static final String HTTP_URL = "http://api.appservice.example/Interface/WebService.asmx";

	/**
	 * Each constant is HTTP_URL + "/" + an operation name; this one, for example, resolves to the
	 * .asmx address followed by /AppVersion.
	 */
	public static final String APPVERSION = HTTP_URL + "/AppVersion";
	public static final String SETPHONECODELOGIN = HTTP_URL + "/SetPhoneCodeLogin";
	public static final String GETPHONECODELOGIN = HTTP_URL + "/GetPhoneCodeLogin";
	public static final String GETPHONEMIMALOGIN = HTTP_URL + "/GetPhoneMiMaLogin";
	/**
	 * Get and Set operations with similar names are separate strings and separate server paths, so
	 * renaming one on the server means editing only its own constant.
	 */
	public static final String GETPHONECODE = HTTP_URL + "/GetPhoneCode";
	public static final String SETPHONECODE = HTTP_URL + "/SetPhoneCode";

	public static final String SETPHONEMIMA = HTTP_URL + "/SetPhoneMiMa";

	/**
	 * The Find-prefixed paths are distinct from the similarly named ones above, so a change to one
	 * does not affect its counterpart.
	 */
	public static final String FINDGETPHONECODE = HTTP_URL + "/FindGetPhoneCode";

	public static final String FINDSETPHONECODE = HTTP_URL + "/FindSetPhoneCode";

	public static final String FINDSETPHONEMIMA = HTTP_URL + "/FindSetPhoneMiMa";

	public static final String UPDATEUSERMESSAGE = HTTP_URL + "/UpdateUserMessage";

	public static final String SETUSERREDCARD = HTTP_URL + "/SetUserRedCard";

	public static final String WRITEORDER = HTTP_URL + "/WriteOrder";

	public static final String TOPAY = HTTP_URL + "/ToPay";
	
	public static final String SETPAY = HTTP_URL + "/SetPay";

	/**
	 * None of these operation constants carries a query string, unlike BAOXIAN_URL; they name only
	 * the path of the operation.
	 */
	public static final String GETPLATECODELIST = HTTP_URL + "/GetPlateCodeList";

	public static final String GETPLATEAREALIST = HTTP_URL + "/GetPlateAreaList";

	public static final String SETUSERCAR = HTTP_URL + "/SetUserCar";

	public static final String CHANGEUSERCAR = HTTP_URL + "/ChangeUserCar";

	public static final String CHANGEUSERCARSELECT = HTTP_URL + "/ChangeUserCarSelect";

	public static final String GETORDERLIST = HTTP_URL + "/GetOrderList";

	public static final String GETUSERCAR = HTTP_URL + "/GetUserCar";
  
	public static final String GETUSERCARLIST = HTTP_URL + "/GetUserCarList";

	public static final String SETCOLLECT = HTTP_URL + "/SetCollect";

	public static final String GETUSERREDCARD = HTTP_URL + "/GetUserRedCard";

	public static final String GETUSERMESSAGE = HTTP_URL + "/GetUserMessage";
	
	public static final String GETBILL = HTTP_URL + "/GetBill";

	public static final String GETJOINAREA = HTTP_URL + "/GetJoinArea";
 
	public static final String GETJOINCITY = HTTP_URL + "/GetJoinCity";

	public static final String GETJOINPROVINCE = HTTP_URL + "/GetJoinProvince";

	public static final String SETJOIN = HTTP_URL + "/SetJoin";

	public static final String SETIDEA = HTTP_URL + "/SetIdea";

	public static final String GETCOLLECTLIST = HTTP_URL + "/GetCollectList";

	public static final String DELCOLLECT = HTTP_URL + "/DelCollect";

	public static final String DELUSE = HTTP_URL + "/DelUse";
	
	/**
	 * Operation names are appended exactly as written, including their capitalisation, so each
	 * must match the name the service exposes.
	 */
	public static final String GETSHOP = HTTP_URL + "/GetShop";
	
	public static final String GETCOLLECTSHOP = HTTP_URL + "/GetCollectShop";
	
	public static final String GETBUSINESS = HTTP_URL + "/GetBusiness";
	
	public static final String GETUSERINTEGRATION = HTTP_URL + "/GetUserIntegration";
	
	public static final String GETCATENALIST = HTTP_URL + "/GetCatenaList";
	
	public static final String SETUSERCOMMENTS = HTTP_URL + "/SetUserComments";
	
	public static final String SETREPLY = HTTP_URL + "/SetReply";
	
	public static final String GETUSELIST = HTTP_URL + "/GetUseList";
	
	public static final String DELUSERCAR = HTTP_URL + "/DelUserCar";
	
	public static final String DELUSERREDCARD = HTTP_URL + "/DelUserRedCard";
	
	public static final String SELECTUSERREDCARD = HTTP_URL + "/SelectUserRedCard";
	
	public static final String GETCITY = HTTP_URL + "/GetCity";
	
	public static final String GETSHARE = HTTP_URL + "/GetShare";
	
	public static final String GETSYSTEMINFO = HTTP_URL + "/GetSystemInfo";
	
	public static final String SETASK = HTTP_URL + "/SetAsk";
	
	public static final String GETASKCLASSLIST = HTTP_URL + "/GetAskClassList";
	
	public static final String GETASKLIST = HTTP_URL + "/GetAskList";
	
	public static final String GETCOMMENTSLIST = HTTP_URL + "/GetCommentsList";
	
	public static final String GETREPLYLIST = HTTP_URL + "/GetReplyList";
	
	public static final String GETHOMEBILLLIST = HTTP_URL + "/GetHomeBillList";
	
	public static final String GETTYPEBILLLIST = HTTP_URL + "/GetTypeBillList";
	
	public static final String GETTOPICLIST = HTTP_URL + "/GetTopicList";
	
	public static final String GETTOPICCLASSLIST = HTTP_URL + "/GetTopicClassList";
	
	public static final String GETBRANDLIST = HTTP_URL + "/GetBrandList";
	
	public static final String GETTYPELIST = HTTP_URL + "/GetTypeList";
	
	public static final String GETKINDLIST = HTTP_URL + "/GetKindList";
	
	public static final String GETTEAMLIST = HTTP_URL + "/GetTeamList";
	
	public static final String SETTOPIC = HTTP_URL + "/SetTopic";
	
	/**
	 * Last constant built on HTTP_URL; a new operation follows the same HTTP_URL + "/" + name
	 * pattern.
	 */
	public static final String GETTOPICBILLLIST = HTTP_URL + "/GetTopicBillList";
	
	/**
	 * Full standalone address rather than an HTTP_URL operation, so it keeps its value when
	 * HTTP_URL changes.
	 */
	public static final String NOTIFYALIPAYAPI = "http://www.baidu.com";
}
