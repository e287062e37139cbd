/*
 * Connects a Cocos2d-x Lua game to the YHSDK login, pay, exit and analytics calls through static
 * methods. initSdk must run first. It stores the activity in _context, which the methods that post
 * work to the UI thread depend on. It also loads the product-id table from the feeInfo.txt asset
 * into fee_json and registers one listener with YHSDK. setCallback stores the Lua function handle,
 * and the listener later calls it on the GL thread with strings such as "LOGIN|token|suid" or
 * "QUIT_LOGIN". The on* methods pass Activity events to YHSDK, while pay and submitLoginGameRole
 * build parameter objects on the UI thread.
 */
package com.syrinix.sq.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.KeyEvent;

import com.yinhu.sdk.IYHActivitySDKListener;
import com.yinhu.sdk.InitResult;
import com.yinhu.sdk.UserExtraData;
import com.yinhu.sdk.YHLogger;
import com.yinhu.sdk.YHPayParams;
import com.yinhu.sdk.YHPayResult;
import com.yinhu.sdk.YHSDK;
import com.yinhu.sdk.plugin.YinHuAnalytics;
import com.yinhu.sdk.plugin.YinHuPay;
import com.yinhu.sdk.plugin.YinHuUser;
import com.yinhu.sdk.verify.UToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class Sdk {
	/**
	 * Set only by initSdk and null until then, so login, pay, submitLoginGameRole and the listener
	 * callbacks need initSdk to have run first.
	 */
	private static Cocos2dxActivity _context = null;
    /**
     * Maps decimal-string keys of the form productID*1000000+price to the product id sent with a
     * payment; initSdk replaces it only when the asset parses.
     */
    private static JSONObject fee_json = new JSONObject();
    /**
     * Lua function handle passed to every callLuaFunctionWithString call; it stays 0 until
     * setCallback runs.
     */
    private static int _luaCallback = 0;
    private static String appID;

    // On a read error the last line read so far is returned.
    public static String Inputstr2String(InputStream instr,String charset)
    {
      String line = "";
      try {
        // A null or empty charset falls back to UTF-8.
        if (charset == null || charset.equals(""))
          charset = "utf-8";		
        BufferedReader in=new BufferedReader(new InputStreamReader(instr,charset));
        StringBuffer buffer=new StringBuffer();
        // readLine strips line endings and each line gets "\n" back, so the result ends with a
        // newline; an empty stream gives the empty string.
        while ((line = in.readLine()) !=null){
          buffer.append(line).append("\n");
        }
        return buffer.toString();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // The stream is closed on every path, including the normal return, so callers must not
        // reuse it.
        try {
          instr.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      return line;
    }

	public static void enterPlatform() {
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}	
	
	/**
	 * When the user SDK does not report support for "exit", the game shows its own confirm dialog;
	 * otherwise exit is handed to YinHuUser on the SDK's main thread. The listener's quit
	 * callbacks do nothing either way.
	 */
	public static void exitGame() {
        if (!Sdk.isUserSupport("exit")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
            builder.setTitle("退出游戏");
            builder.setMessage("是否退出游戏");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Runs on the positive button: it stops the Cocos2d-x engine and then ends the
                    // process in two ways, in this order.
                    Cocos2dxHelper.end();
                    Cocos2dxHelper.terminateProcess();
                    System.exit(0);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
    	} else {
            YHSDK.getInstance().runOnMainThread(new Runnable() {  
                @Override  
                public void run() {  
                    YinHuUser.getInstance().exit();     
                }
            });
    	}
    }
	
	@SuppressWarnings("unused")
	private static String getApiInfor(String key) {
        String val = null;
		try {
			ApplicationInfo ai = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
            Object param = ai.metaData.get(key);
			val = param.toString();//这里还足调用toString()方法将其转为字符串类型
	    } catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
	    }
		return val;
	}
	
	public static String getSupportList(){	
		return ("login|pay"); //不支持切换账号
	}
	
	/**
	 * Returns true unless setting the listener, init or onCreate throws. A missing or unparsable
	 * feeInfo.txt is only logged, and payments then fall back to product id "0".
	 */
	public static boolean initSdk(Cocos2dxActivity context) {
	    _context = context;
    	AssetManager mgr=_context.getAssets();
        // If feeInfo.txt is missing or not valid JSON, fee_json is left as it was (empty at
        // first), and pay then sends product id "0".
        try {
            String strfee = Inputstr2String(mgr.open("feeInfo.txt"),"");
    		fee_json = new JSONObject(strfee);
    	    } catch (IOException e) {
            e.printStackTrace();
	    } catch (JSONException e) {
            e.printStackTrace();
	    }
	    try{
            // Debug logging is switched off before the listener is set and init runs.
            YHLogger.DEBUG_MODES = false;
            // Events that reach Lua go from the SDK callback to the UI thread and then to the
            // Cocos2d-x GL thread, where Lua functions must be called. The other events only log
            // or record analytics.
            YHSDK.getInstance().setSDKListener(new IYHActivitySDKListener() {         
            @Override
            public void onAuthResult(final UToken authResult) {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed auth result sends nothing to Lua.
                        if (authResult.isSuc()) {
                            Log.d("yinhu sdk callback",
                                    "suid=" + authResult.getSuid() + "|uid=" + authResult.getUserID());
                            _context.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // For example, token "abc" and suid "42" give the message
                                    // "LOGIN|abc|42".
                                    Cocos2dxLuaJavaBridge
                                            .callLuaFunctionWithString(_luaCallback,
                                                    "LOGIN|" + authResult.getToken() + "|" + authResult.getSuid());
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onInitResult(InitResult result) {
            }

            @Override
            public void onCancelQuitResult() {
            }  
        
            @Override
            public void onSureQuitResult() {
            }
        
            @Override
            public void onKeyDowns(int keyCode, KeyEvent paramKeyEvent) {
            }
        
            // Only logs the uid and records a login analytics event; Lua learns of the login from
            // onAuthResult instead.
            @Override
            public void onLoginResult(String uid) {  
                YHLogger.getInstance().d("The sdk login result is " + uid);
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YinHuAnalytics.getInstance().login("SDK登录成功的统计");
                    }
                });
            };
            
      
            @Override
            public void onPayResult(YHPayResult payResult) {
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            // Logout and both account-switch callbacks send the same "QUIT_LOGIN" string, so Lua
            // cannot tell them apart.
            @Override
            public void onLogout() {			
                _context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _context.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge
                                        .callLuaFunctionWithString(_luaCallback,
                                                    "QUIT_LOGIN");		
                            }						
                        });
                    }
                });
            }
	
	    @Override
            public void onSwitchAccount(String paramString) {
	        _context.runOnUiThread(new Runnable() {
		@Override
		public void run() {			
                    _context.runOnGLThread(new Runnable() {
		        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge
                                .callLuaFunctionWithString(_luaCallback,
                                            "QUIT_LOGIN");		
                        }						
                    });
		}
	        });
	    }
		
	    @Override
	    public void onSwitchAccount() {
	        _context.runOnUiThread(new Runnable() {
		@Override
		public void run() {			
                    _context.runOnGLThread(new Runnable() {
		        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge
                                .callLuaFunctionWithString(_luaCallback,
                                            "QUIT_LOGIN");		
                        }						
                    });
		}
	        });
	    }
        
            @Override
            public void onResult(int code, String msg) {
                YHSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                YHLogger.getInstance().d("onResult:"+msg);
                // Only code 8 records an analytics logout; every other code is only logged.
                switch(code){
                    case 8 :
                        YinHuAnalytics.getInstance().logout();
                    break;
                default :
                break;
                }
            }
            });
        }

    });
	Log.d("---sdk","initSdk");
	// An exception from setting the listener, init or onCreate is caught below and turned into a
	// false return.
	YHSDK.getInstance().init(_context);		
		
	YHSDK.getInstance().onCreate();
	}catch(Exception e){
	    e.printStackTrace();
	    return false;
	}
    return true;
    }
	
	
	/**
	 * Asks YinHuUser whether a feature key is supported; exitGame uses the answer to choose
	 * between its own dialog and the SDK exit.
	 */
	public static boolean isUserSupport(String key) {
		return YinHuUser.getInstance().isSupport(key);
	}	
	
	public static void loadLibrary(){

	}
	
	/**
	 * Moves to the UI thread and then to YHSDK's main-thread runner before calling login; the
	 * result arrives later through onAuthResult.
	 */
	public static void login() {
		_context.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
                YHSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("----sdk","login");
                        YinHuUser.getInstance().login();
                    }
                });
			}			
		});
	}
	
	public static void logout(){
		_context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * This method and the on* methods below each pass the matching Activity event straight to
	 * YHSDK with no other work.
	 */
	public static void onActivityResult(int requestCode, int resultCode,Intent data){
		YHSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public static void onDestroy() {
		YHSDK.getInstance().onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		YHSDK.getInstance().onNewIntent(intent);
	}

	public static void onPause() {
		YHSDK.getInstance().onPause();
	}

	public static void onRestart() {
		YHSDK.getInstance().onRestart();
	}

	public static void onResume() {
		YHSDK.getInstance().onResume();
	}
	
	public static void onStart() {
		YHSDK.getInstance().onStart();
	}

	public static void onStop() {
		YHSDK.getInstance().onStop();
	}			

	/**
	 * On the UI thread, looks up the product id, fills YHPayParams from the arguments and fixed
	 * values, starts the payment and records it in analytics. The pay result reaches onPayResult,
	 * which does nothing.
	 */
	public static void pay(final int price, final int productID, String sign, int serverType, String zoneID, String roleType, String roleID, String roleName, final String token) {
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String feeid = "0";

		        try {
                    // For example, productID 3 and price 6 give key "3000006". A missing key
                    // throws JSONException, which is logged, and feeid stays "0".
                    int index = productID * 1000000 + price;
                    feeid = Sdk.fee_json.getString("" + index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                YHPayParams params = new YHPayParams();
                // BuyNum and the second analytics argument are both price*10, so price 6 sends 60.
                params.setBuyNum(price * 10); //金额*10
                params.setCoinNum(100);
                params.setExtension(token);
                params.setPrice(price); //金额
                params.setProductId(feeid);
                params.setProductName( "钻石"); //商品名称
                params.setProductDesc("购买钻石元宝");
                params.setRoleId(roleID);
                params.setRoleLevel(1);
                params.setRoleName(roleName);
                params.setServerId(zoneID);
                params.setServerName("测试");
                params.setVip("vip0");

                YinHuPay.getInstance().pay(params);
                YinHuAnalytics.getInstance().pay(price, price * 10);
			}			
		});		
	}
	
	/**
	 * Until this is called, the listener passes handle 0 to the Lua bridge.
	 */
	public static void setCallback(int lua_callback) {
		_luaCallback = lua_callback;		
	}		
	
	public static void showToolBar() {
		_context.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
			}			
		});
	}		
	
	/**
	 * Builds UserExtraData on the UI thread and hands it to YinHuUser. Money, VIP and game name
	 * are fixed values, and roleLevel is sent as a decimal string.
	 */
	public static void submitLoginGameRole(
			String roleID, String roleName, int roleLevel, 
			String zoneID, String zoneName, int dataType,
			String roleCareer) {
			_context.runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					UserExtraData userData = new UserExtraData();// 构造参数
					// Every branch, including default, sets the data type to dataType itself, so
					// any value passes through unchanged.
					switch (dataType) {
					case 1:
						userData.setDataType(1);
						break;
					case 2:
						userData.setDataType(2);
						break;
					case 3:
						userData.setDataType(3);
						break;
					case 4:
						userData.setDataType(4);
						break;
					case 5:
						userData.setDataType(5);
						break;
					default:
						userData.setDataType(dataType);
						break;
					}

					// zoneID must be a decimal integer string. Otherwise parseInt throws
					// NumberFormatException inside the UI-thread runnable.
					userData.setServerID(Integer.parseInt(zoneID));
					userData.setServerName(zoneName);// 服务器名称
					userData.setRoleID(roleID);
					userData.setRoleName(roleName); //玩家昵称
					userData.setRoleLevel("" + roleLevel); // 游戏内玩家等级
					userData.setMoneyNum(0); // 玩家余额
					userData.setRoleGameName(roleCareer);// 玩家信息
					userData.setOthers("VIP0"); // 扩展字段
					userData.setGameName("神泣");
					YinHuUser.getInstance().submitExtraData(userData);

				}			
			});			
	}

}
