/*
 * Parses the server's JSON replies and turns them into shared static lists and UI messages.
 * handleResponse reads "result", "type" and "body", then routes by type; each branch parses the
 * reply again and treats result "0000" as success. Outcomes are posted as what codes to
 * DukMagazine.uiHandler or MagazineService.messageHandler. Some replies trigger follow-up requests
 * through this handler's own RequestDispatcher: a successful update asks for the recommend list,
 * and a live reply with a newer advertisement timestamp asks for the ad list. Results land in
 * static fields (periodicals, recommendList, ads, userName, updateUrl, playTime), which outlive
 * any one handler.
 */
package alretra.yt.yht.nyxhd.image;

import android.content.Context;
import android.os.Message;

import alretra.yt.yht.nyxhd.UI.AppConfig;
import alretra.yt.yht.nyxhd.UI.DukMagazine;
import alretra.yt.yht.nyxhd.UI.MagazineService;
import alretra.yt.yht.nyxhd.db.DataStore;
import alretra.yt.yht.nyxhd.update.UpdateDownloader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseHandler {
	/**
	 * Replaced by each successful periodical list reply; the "Log" and "pres_url" of its entries
	 * carry over into the next list through syncPeriodicalLogs.
	 */
	public static ArrayList periodicals = new ArrayList();// 期刊列表
	private Context context;// 上下文
	private Message message;// 消息
	private RequestDispatcher dispatcher; // 请求分配器
	private DataStore dataStore;
	private String resultCode;// 返回的包的状态码
	private String requestType;// 返回的包的请求类型
	private String body; // 返回的包的体
	private JSONObject response;// 返回包解析后得到的Json对象
	private JSONObject bodyJson;// 分析包的体后解析得到的Json对象（或数组）
	// online
	private String userId;// 用户ID
	public static String userName;// 用户名称
	private String userInfo;// 用户信息
	// update
	private int updateType;
	private JSONObject engineJson;
	private String newEngine;
	private int forceUpdate;
	public static String updateUrl;
	// periodicallist
	private JSONArray periodicalArray;
	private ArrayList periodicalList = new ArrayList();
	private String periodicalId;
	private String periodicalName;
	private String periodicalResUrl;
	public static String resUrl;
	private static String updateResUrl;
	/**
	 * An instance field, so it starts at 0 in every new handler. It is set from a periodical list
	 * reply's timestamp and only ever raised by live replies.
	 */
	private int periodicalListTimestamp;
	// recommendlist
	private ArrayList recommendItems = new ArrayList();
	public static ArrayList recommendList = new ArrayList();
	private String cover;
	private MagazineImageCache imageCache;
	// adlist
	private static int periodicalTimestamp;
	private static int advertisementTimestamp;
	/**
	 * Static, so it persists across handlers. Live replies compare advertisement_timestamp against
	 * it to decide whether to fetch the ad list again.
	 */
	private static int adListTimestamp = 0;
	private JSONArray adArray;
	private String adId;
	private String adType;
	private String adPos;
	private String adIcon;
	private String adDesc;
	private String adImgUrl;
	private String adResUrl;
	/**
	 * Overwritten by an ad list reply's play_time. It falls back to 20 when the reply's fields
	 * fail to parse.
	 */
	public static int playTime = 10;// 广告播放时间
	public static ArrayList ads = new ArrayList();
	private int stateZero = 0;
	private int stateOne = 1;
	private int stateTwo = 2;
	private int stateThree = 3;
	private int stateFour = 4;
	private int stateFive = 5;
	private int stateSix = 6;
	private int flagZero = 0;
	private int flagOne = 1;

	public ResponseHandler(Context ctx) {
		context = ctx;
		message = new Message();
		dispatcher = new RequestDispatcher(context);
		dataStore = new DataStore(context);
	}
	
	// 将已有periodicals中的Log和pres_url同步到新的periodicalList
	private void syncPeriodicalLogs() {
		// For each old entry, the loop finds new entries with the same periodical_id and copies
		// over Log and pres_url, so state kept from the previous list survives a refresh. New ids
		// keep Log 1 and the server's res_url, and ids missing from the new list are dropped when
		// periodicals is replaced. The cost is old size times new size.
		if (!periodicals.isEmpty()) {
			for (int i = 0; i < periodicals.size(); i++) {
				HashMap item = (HashMap) periodicals.get(i);
				String id = item.get("periodical_id").toString();
				String url = item.get("pres_url").toString();
				// Log is stored as an Integer by handlePeriodicalList, so it is read back through
				// toString and parseInt.
				int log = Integer.parseInt(item.get("Log").toString());
				for (int j = 0; j < periodicalList.size(); j++) {
					HashMap pItem = (HashMap) periodicalList.get(j);
					String pId = pItem.get("periodical_id").toString();
					if (id.equals(pId)) {
						pItem.remove("Log");
						pItem.put("Log", log);
						pItem.put("pres_url", url);
						periodicalList.set(j, pItem);
					}
				}
			}
		}
	}
	
	// 处理periodicalList请求结果
	private void handlePeriodicalList(String buf) {
		try {
			response = new JSONObject(buf);
			resultCode = response.getString("result");
			body = response.getString("body");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		if (resultCode.equals("0000")) {
			try {
				bodyJson = new JSONObject(body);
				try {
					// A missing or non-numeric timestamp becomes 0, and every entry's Time then
					// carries that 0.
					periodicalListTimestamp = Integer.parseInt(bodyJson.getString("timestamp"));
				} catch (Exception ex) {
					periodicalListTimestamp = 0;
				}
				periodicalArray = bodyJson.getJSONArray("periodicals");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			for (int i = 0; i < periodicalArray.length(); i++) {
				JSONObject object = (JSONObject) periodicalArray.opt(i);
				try {
					// An entry missing periodical_id, name or res_url is skipped; it does not
					// abort the whole list.
					periodicalId = object.getString("periodical_id");
					periodicalName = object.getString("name");
					periodicalResUrl = object.getString("res_url");
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				// 创建map
				HashMap map = new HashMap();
				map.put("periodical_id", periodicalId);
				map.put("name", periodicalName);
				map.put("pres_url", periodicalResUrl);
				map.put("pres_path", "");
				// Every entry starts with Log 1 and an empty pres_path; sync then overwrites Log
				// for ids seen before.
				map.put("Log", 1);
				map.put("Time", periodicalListTimestamp);// 时间取periodicalList返回的timestamp
				// 添加map到periodicalList中
				periodicalList.add(map);
			}
			// 将已有periodicals中的Log和pres_url同步到新的periodicalList
			syncPeriodicalLogs();
			// 存入periodicals
			periodicals.clear();
			// clear() empties the old list object first, which anyone still holding it also sees.
			// periodicals then becomes a shallow copy, so its maps are the same objects as those
			// in periodicalList.
			periodicals = (ArrayList) periodicalList.clone();
			// 通知界面
			message.what = 1;
			DukMagazine.uiHandler.sendMessage(message);
		}
		if (resultCode.equals("1001")) {
			// 服务异常
			message.what = 1001;
			MagazineService.messageHandler.sendMessage(message);
		}
		if (resultCode.equals("1002")) {
			// 参数异常
			message.what = 1002;
			MagazineService.messageHandler.sendMessage(message);
		}
	}
	
	// 处理recommendList请求结果
	private void handleRecommendList(String buf) {
		try {
			response = new JSONObject(buf);
			resultCode = response.getString("result");
			body = response.getString("body");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		if (resultCode.equals("0000")) {
			try {
				bodyJson = new JSONObject(body);
				periodicalArray = bodyJson.getJSONArray("periodicals");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			for (int i = 0; i < periodicalArray.length(); i++) {
				try {
					JSONObject object = periodicalArray.getJSONObject(i);
					periodicalId = object.getString("periodical_id");
					periodicalName = object.getString("name");
					cover = object.getString("cover");
					// resUrl is public static, so after the loop it holds the res_url of the last
					// item that parsed.
					resUrl = object.getString("res_url");
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				// 创建map
				HashMap map = new HashMap();
				map.put("periodical_id", periodicalId);
				map.put("name", periodicalName);
				map.put("cover", cover);
				map.put("res_url", resUrl);
				// 添加map到recommendItems中
				recommendItems.add(map);
			}
			// Pads the list to ten entries with placeholders that have empty id, cover and
			// res_url. For example, 7 items give 3 blanks and 10 entries; 12 items give -2, the
			// guard skips padding, and all 12 stay.
			int blanks = 10 - recommendItems.size();
			if (recommendItems.size() < 10) {
				for (int i = 0; i < blanks; i++) {
					// 创建map
					HashMap map = new HashMap();
					map.put("periodical_id", "");
					map.put("name", "敬请期待");
					map.put("cover", "");
					map.put("res_url", "");

					recommendItems.add(map);
				}
			}
			recommendList = (ArrayList) recommendItems.clone();
			// The image cache is built from the padded list. No UI message is sent on success
			// here, unlike the periodical list.
			imageCache = new MagazineImageCache(recommendList, context);
		}
		if (resultCode.equals("1001")) {
			// 服务异常
			message.what = 1001;
			MagazineService.messageHandler.sendMessage(message);
		}
		if (resultCode.equals("1002")) {
			// 参数异常
			message.what = 1002;
			MagazineService.messageHandler.sendMessage(message);
		}
	}

	// 处理adList请求结果
	private void handleAdList(String buf) {
		ArrayList adList = new ArrayList();
		try {
			response = new JSONObject(buf);
			resultCode = response.getString("result");
			body = response.getString("body");
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		if (resultCode.equals("0000")) {
			try {
				bodyJson = new JSONObject(body);
				try {
					// Both values are parsed in one try, so a failure in either resets both: the
					// timestamp to 0 and play time to 20.
					adListTimestamp = Integer.parseInt(bodyJson.getString("timestamp"));
					playTime = Integer.parseInt(bodyJson.getString("play_time"));
				} catch (Exception ex) {
					adListTimestamp = 0;
					playTime = 20;
				}
				adArray = bodyJson.getJSONArray("advertisements");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			for (int i = 0; i < adArray.length(); i++) {
				try {
					JSONObject object = adArray.getJSONObject(i);
					// The optional fields are cleared on each pass so one ad's icon or image URL
					// never carries into the next ad.
					adIcon = null;
					adDesc = null;
					adImgUrl = null;
					adId = object.getString("ad_id");
					adType = object.getString("type");
					adPos = object.getString("pos");
					// Type "1" needs icon and desc, and type "2" needs img_url; if a required key
					// is missing, that ad is skipped. Other types read neither.
					if (adType.equals("1")) {
						adIcon = object.getString("icon");
						adDesc = object.getString("desc");
					}
					if (adType.equals("2")) {
						adImgUrl = object.getString("img_url");
					}
					adResUrl = object.getString("res_url");
				} catch (JSONException ex) {
					ex.printStackTrace();
					continue;
				}
				HashMap map = new HashMap();

				map.put("ad_id", adId);
				map.put("adtype", adType);
				map.put("adpos", adPos);
				// Keys are added when the type matches or when pos is "a" or "b". So a type "2" ad
				// at pos "a" gets adicon and addesc as nulls as well as adimg_url.
				if (adType.equals("1") || adPos.equals("a")) {
					map.put("adicon", adIcon);
					map.put("addesc", adDesc);
				}
				if (adType.equals("2") || adPos.equals("b")) {
					map.put("adimg_url", adImgUrl);
				}
				map.put("adres_url", adResUrl);

				adList.add(map);
			}
			// ads is replaced by a shallow copy before AdImageLoader starts, so the loader thread
			// starts only once the new list is in place.
			ads = (ArrayList) adList.clone();
			Thread thread = new AdImageLoader();
			thread.start();
		}
		// A 1001 result sends no message on this path.
		if (resultCode.equals("1002")) {
			// 参数异常
			message.what = 1002;
			MagazineService.messageHandler.sendMessage(message);
		}
	}

	public final void handleResponse(String buf) {
		// An empty reply does nothing. Type routing uses the first parse, and each branch then
		// parses buf again.
		if (!"".equals(buf)) {
			try {
				JSONObject object = new JSONObject(buf);
				resultCode = object.getString("result");
				requestType = object.getString("type");
				body = object.getString("body");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			if (requestType.equals("update")) {
				try {
					response = new JSONObject(buf);
					resultCode = response.getString("result");
					body = response.getString("body");
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				if (resultCode.equals("0000")) {
					// The recommend list request goes out before update_type is read, whatever its
					// value turns out to be.
					dispatcher.dispatch(null, 5, 0, null);
					try {
						bodyJson = new JSONObject(body);
						updateType = Integer.parseInt(bodyJson.getString(
								"update_type"));
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
					// Update type 1 starts UpdateDownloader with res_url. Type 2 reads the nested
					// new_engine JSON: force_update 1 sends 1014 and 0 sends 1013, with updateUrl
					// left in a static field for readers of those messages. Other values do
					// nothing.
					switch (updateType) {
					case 1:
						try {
							updateResUrl = bodyJson.getString("res_url");
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
						Thread t = new UpdateDownloader(updateResUrl);
						t.start();
						break;
					case 2:
						try {
							newEngine = bodyJson.getString("new_engine");
							engineJson = new JSONObject(newEngine);
							forceUpdate = Integer.parseInt(engineJson
									.getString("force_update"));
							updateUrl = engineJson.getString("url");
						} catch (JSONException ex) {
							ex.printStackTrace();
						}

						if (forceUpdate == 1) {
							// 强制更新
							message.what = 1014;
							DukMagazine.uiHandler.sendMessage(message);
						}
						if (forceUpdate == 0) {
							// 非强制更新
							message.what = 1013;
							DukMagazine.uiHandler.sendMessage(message);
						}
						break;
					default:
						break;
					}
				}
				if (resultCode.equals("1001")) {
					// 服务异常
					message.what = 1001;
					MagazineService.messageHandler.sendMessage(message);
				}
				if (resultCode.equals("1002")) {
					// 参数异常
					message.what = 1002;
					MagazineService.messageHandler.sendMessage(message);
				}
			} else if (requestType.equals("online")) {
				try {
					response = new JSONObject(buf);
					resultCode = response.getString("result");
					body = response.getString("body");
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				if (resultCode.equals("0000")) {
					try {
						bodyJson = new JSONObject(body);
						userInfo = bodyJson.getString("user_info");
						JSONObject user = new JSONObject(userInfo);
						userId = user.getString("user_id");
						// userName is public static, so it stays readable elsewhere after login.
						// Success goes to the UI handler as what 2, while 1001 to 1004 go to the
						// service handler.
						userName = user.getString("user_name");
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
					// online成功
					message.what = 2;
					DukMagazine.uiHandler.sendMessage(message);
				}
				if (resultCode.equals("1001")) {
					// 服务异常
					message.what = 1001;
					MagazineService.messageHandler.sendMessage(message);
				}
				if (resultCode.equals("1002")) {
					// 参数异常
					message.what = 1002;
					MagazineService.messageHandler.sendMessage(message);
				}
				if (resultCode.equals("1003")) {
					message.what = 1003;
					MagazineService.messageHandler.sendMessage(message);
				}
				if (resultCode.equals("1004")) {
					message.what = 1004;
					MagazineService.messageHandler.sendMessage(message);
				}
			} else if (requestType.equals("register")) {
				try {
					response = new JSONObject(buf);
					resultCode = response.getString("result");
					body = response.getString("body");
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				if (resultCode.equals("0000")) {
					try {
						bodyJson = new JSONObject(body);
						userInfo = bodyJson.getString("user_info");
						JSONObject user = new JSONObject(userInfo);
						userId = user.getString("user_id");
						userName = user.getString("user_name");
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
					// register成功
					message.what = 1;
					// Register success goes to MagazineService.messageHandler as what 1, not to
					// the UI handler as online success does.
					MagazineService.messageHandler.sendMessage(message);
				}
				if (resultCode.equals("1001")) {
					// 服务异常
					message.what = 1001;
					MagazineService.messageHandler.sendMessage(message);
				}
				if (resultCode.equals("1002")) {
					// 参数异常
					message.what = 1002;
					MagazineService.messageHandler.sendMessage(message);
				}
				if (resultCode.equals("1006")) {
					message.what = 1006;
					MagazineService.messageHandler.sendMessage(message);
				}

			} else if (requestType.equals("live")) {
				try {
					response = new JSONObject(buf);
					resultCode = response.getString("result");
					body = response.getString("body");
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				if (resultCode.equals("0000")) {
					try {
						bodyJson = new JSONObject(body);
						periodicalTimestamp = Integer.parseInt(bodyJson
								.getString("periodical_timestamp"));
						advertisementTimestamp = Integer.parseInt(bodyJson
								.getString("advertisement_timestamp"));
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
					// Example: the stored value is 5, the reply says 7 and ads are enabled, so the
					// ad list is requested and 5 becomes 7. A later reply of 7 requests nothing.
					// The stored value is raised before the ad list reply arrives.
					if ((advertisementTimestamp > adListTimestamp)
							&& AppConfig.adsEnabled) {
						// 发送AdList请求
						dispatcher.dispatch(null, 6, 0, null);
						adListTimestamp = advertisementTimestamp;
					}
					// Only raises the stored value; no periodical list request is sent from here.
					if (periodicalTimestamp > periodicalListTimestamp) {
						periodicalListTimestamp = periodicalTimestamp;
					}
				}
				if (resultCode.equals("1001")) {
					// Live errors are only printed and are not forwarded to any handler.
					System.out.println("Service is wrong!");
				}
				if (resultCode.equals("1002")) {
					System.out.println("Parameter is error!");
				}
			} else if (requestType.equals("periodicallist")) {
				// 接收并分析PeriodicalList请求信息
				handlePeriodicalList(buf);
			} else if (requestType.equals("recommendlist")) {
				// 接收并分析RecommendList请求信息
				handleRecommendList(buf);
			} else if (requestType.equals("adlist")) {
				// 接收并分析AdList请求信息
				handleAdList(buf);
			} else if (requestType.equals("feedback")) {
				try {
					response = new JSONObject(buf);
					resultCode = response.getString("result");
					body = response.getString("body");
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				if (resultCode.equals("0000")) {
					// 反馈发送成功
					message.what = 1005;
					MagazineService.messageHandler.sendMessage(message);
				}
			}
		}
	}
}
