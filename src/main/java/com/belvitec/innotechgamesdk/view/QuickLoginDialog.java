/*
 * Shows a non-cancelable dialog where the player picks one of up to three locally saved accounts
 * and logs in with it, or switches to another login dialog. init builds the view, loads and
 * filters saved AccountModel rows and fills a collapsible list, while updateCurrentAccount keeps
 * currentModel and the header in step. The login and bind buttons both run loginAndCheckBind,
 * which posts the account's credentials and stores the returned user in ConstantsValues.userModel.
 * On most success paths it re-saves the account with a fresh createtime and calls board, which
 * either opens a notice dialog or reports success through noBoardLogin. Each follow-up dialog is
 * kept in ConstantsValues.loginDialog, and this dialog is dismissed.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.apiservice.UserLoginServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKObjectListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.BindModel;
import com.belvitec.innotechgamesdk.model.BoardModel;
import com.belvitec.innotechgamesdk.model.CommonBaseModel;
import com.belvitec.innotechgamesdk.model.CommonBoardModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.ProgressThrowableSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextErrorListener;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextThrowableListener;
import com.belvitec.innotechgamesdk.util.DensityUtils;
import com.belvitec.innotechgamesdk.util.DialogUtils;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickLoginDialog implements View.OnClickListener{
	private Context context;
	private LinearLayout usernameLayout;
	private ImageView usernameView;
	private TextView usernameTextView;
	private ImageView arrowView;
	private View parentView;
	private Dialog dialog;
	/**
	 * Shown accounts, at most three, as a subList view of the filtered list, so removing from it
	 * also removes from that backing list.
	 */
	private List<AccountModel> accountList; 
	/**
	 * True while the account list is visible; the header toggles it and picking a row resets it to
	 * false.
	 */
	private boolean isExpand;
	private LinearLayout accountsLayout;
	/**
	 * Account used by loginAndCheckBind; it stays null when no saved account passes the filter,
	 * and then a login click only logs an error.
	 */
	private AccountModel currentModel;
	private Button loginButton;
	private Button bindButton;
	/**
	 * True when any shown account is a visitor; passed on to ChooseLoginDialog.
	 */
	private boolean hasTourists;
	private TextView otherLoginView;
	private IInnotechSDKLoginListener loginListener;
	
	/**
	 * All views and the dialog are built here, but nothing is displayed until show is called.
	 */
	public QuickLoginDialog(Context context,IInnotechSDKLoginListener loginListener){
		this.context = context;
		this.loginListener = loginListener;
		init();
	}
	
	private void init(){
		parentView = LayoutInflater.from(context).inflate(R.layout.uh_dialog_quick_login, null);
		usernameLayout = (LinearLayout)parentView.findViewById(R.id.ll_username);
		usernameView = (ImageView)parentView.findViewById(R.id.iv_username);
		usernameTextView = (TextView)parentView.findViewById(R.id.tv_username);
		arrowView = (ImageView)parentView.findViewById(R.id.iv_arrow);
		loginButton = (Button)parentView.findViewById(R.id.btn_login);
		bindButton = (Button)parentView.findViewById(R.id.btn_bind);
		otherLoginView = (TextView)parentView.findViewById(R.id.tv_other_login);
		accountsLayout = (LinearLayout)parentView.findViewById(R.id.ll_accounts);
		usernameLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		otherLoginView.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		
		// Newest first; a successful login stamps createtime with the current time, so index 0 is
		// the most recently used account.
		List<AccountModel> tempAccountList = AccountModel.listAll(AccountModel.class, "createtime desc");
		
		tempAccountList = filterAccountList(tempAccountList);
		
		if(tempAccountList != null && tempAccountList.size() > 0){
			
			updateCurrentAccount(tempAccountList.get(0));
				// showCount ends up as min(size, 3): five saved accounts give three rows, two give
				// two.
				int showCount = 3;
				if(tempAccountList.size() > 3){
					showCount = 3;
				}else{
					showCount = tempAccountList.size();
				}
				accountList = tempAccountList.subList(0, showCount);
				for(int i = 0;i < showCount; i++){
					// The last flag keeps a divider from being added after the final row.
					addAccountView(tempAccountList.get(i),i,(i == showCount-1));
				}
				
				hasTourists(accountList);
				
		}

		dialog = new Dialog(context, R.style.uh_dialog);
		dialog.setContentView(parentView);
		Window dialogWindow = dialog.getWindow();  
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT) );
		// Back and outside taps are ignored, so the dialog closes only through a login, the
		// other-login link or deletion of every account.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams params = dialogWindow.getAttributes();  
		context.getResources().getDisplayMetrics();  
		dialogWindow.setAttributes(params); 
	}
	
	/**
	 * Keeps accounts saved by this app's package, plus those with no app name only when their
	 * usertype is 1; e.g. an account with no app name and usertype 2 is dropped. Input order is
	 * preserved, so the newest-first sort survives.
	 */
	private List<AccountModel> filterAccountList(List<AccountModel> tempAccountList) {
		List<AccountModel>  accountList = new ArrayList<AccountModel>();
		for (AccountModel accountModel : tempAccountList) {
			if(TextUtils.isEmpty(accountModel.getAppName()) && 1 == accountModel.getUsertype()){ // accounts without an app name are kept only for usertype 1
				accountList.add(accountModel);
			}else if( !TextUtils.isEmpty(accountModel.getAppName()) && accountModel.getAppName().equals(context.getPackageName())){
				accountList.add(accountModel);
			}
		}
		return accountList;
	}

	/**
	 * Returns the Dialog so callers can keep it, as the other dialogs here do with
	 * ConstantsValues.loginDialog.
	 */
	public Dialog show(){
		dialog.show();
		return dialog;
	}

	/**
	 * isBind is true only from the bind button; it adds a bind check for visitor accounts before
	 * finishing the login.
	 */
	private void loginAndCheckBind(final boolean isBind){
		if(currentModel != null){
			Map<String,String> params = new HashMap<String,String>();
			params.put("common", new Gson().toJson(CommonBaseModel.getInstance()));
			// Types 2, 3 and 4 send the stored loginresult instead of a password; any other type
			// is sent as type 1 with username and password, and every branch sends visitor as "0".
			if(currentModel.getUsertype() == 2){
				params.put("usertype", "2");
				params.put("loginresult",currentModel.getLoginresult());
				params.put("visitor", "0");
			}else if(currentModel.getUsertype() == 3){
				params.put("usertype", "3");
				params.put("loginresult",currentModel.getLoginresult());
				params.put("visitor", "0");
			}else if(currentModel.getUsertype() == 4){
				params.put("usertype", "4");
				params.put("loginresult",currentModel.getLoginresult());
				params.put("visitor", "0");
			}else{
				params.put("username", currentModel.getUsername());
				params.put("userpass", currentModel.getUserpass());
				params.put("usertype", "1");
				params.put("loginresult","");
				params.put("visitor", "0");
			}
			UserLoginServiceImpl.getInstance().login(new ProgressThrowableSubscriber<HttpResultModel<UserModel>>(new SubscriberNextThrowableListener<HttpResultModel<UserModel>>() {

				@Override
				public void onNext(HttpResultModel<UserModel> httpResultModel) {
					if(httpResultModel.code == SDKCode.SUCCESS){
						ConstantsValues.userModel = httpResultModel.data;
						
						String hasShowedBind = (String)SPUtils.get(context, "showed_bind", "");
						
						// Only type 1 visitor accounts take the bind path; the returned user model
						// is marked as a visitor before anything else.
						if (currentModel.getUsertype()==1 && currentModel.getVisitor()==1) {
							ConstantsValues.userModel.isVisitor = 1;
							if (isBind) {
								InnotechMethod.queryBind(context,new IInnotechSDKObjectListener<BindModel>() {
									
									@Override
									public void onResult(int code, String message,BindModel bindModel) {
										// The bind dialog opens only when the query succeeds and
										// none of the three linked account kinds is bound; this
										// dialog then closes and the account is not re-saved here.
										if (code==SDKCode.SUCCESS && bindModel!=null && !bindModel.isFacebook() && !bindModel.isGoogle() && !bindModel.isNaver()) {
											ConstantsValues.loginDialog =  new BindDialog(context,loginListener).setCurrentModel(currentModel).show();
											dialog.dismiss();
										}else{
											// Tagging the package keeps the account through
											// filterAccountList, and the new createtime moves it
											// to the top of the list next time.
											currentModel.setAppName(context.getPackageName());
											currentModel.setCreatetime(System.currentTimeMillis());
											currentModel.save();
											board();
										}
									}
								});
								
							}else{
								currentModel.setAppName(context.getPackageName());
								currentModel.setCreatetime(System.currentTimeMillis());
								currentModel.save();
								board();
							}
						}else{
							currentModel.setAppName(context.getPackageName());
							currentModel.setCreatetime(System.currentTimeMillis());
							currentModel.save();
							board();
						}
					}else{
						// A non-success code from the server goes to dealError along with the
						// listener, so no board lookup happens.
						InnotechMethod.dealError(context, httpResultModel.code, loginListener);
					}
				}
				
				@Override
				public void onError(Throwable e) {
					// Transport failures go to the same handler with a quick-login error message.
					InnotechMethod.dealError(context, e, loginListener,context.getString(R.string.uh_error_quick_login));
				}
			}, context), params);
		}else{
			// No account is selected, so no request is sent.
			L.e("没有选中账号！");
		}
	}

	@Override
	public void onClick(View v) {
		// The header row toggles the account list and flips the arrow between up and down.
		if(v.getId() == R.id.ll_username){
			if(!isExpand){
				isExpand = true;
				arrowView.setImageResource(R.mipmap.uh_icon_up);
				accountsLayout.setVisibility(View.VISIBLE);
			}else{
				isExpand = false;
				arrowView.setImageResource(R.mipmap.uh_icon_down);
				accountsLayout.setVisibility(View.GONE);
			}
		}else if(v.getId() == R.id.btn_login){
			loginAndCheckBind(false);
		}else if(v.getId() == R.id.tv_other_login){
			// The other-login dialog gets a back option and the current visitor flag.
			ConstantsValues.loginDialog = new ChooseLoginDialog(context,loginListener).setShowBack(true).setHasTourists(hasTourists).show();
			dialog.dismiss();
		}else if(v.getId() == R.id.btn_bind){
			loginAndCheckBind(true);
		}
	}
	
	/**
	 * Builds one row: an icon chosen by usertype, the display name (with a "Guest-" prefix for
	 * visitors) taking the spare width, and a delete label. The row is 38dp tall and is added
	 * straight to accountsLayout.
	 */
	public void addAccountView(final AccountModel model,int i ,final boolean isLast){
		final LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setPadding(DensityUtils.dp2px(context, 5), 0, DensityUtils.dp2px(context, 19), 0);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Picking a row makes it current and collapses the list, just like a second click
				// on the header.
				updateCurrentAccount(model);
				QuickLoginDialog.this.isExpand = false;
				arrowView.setImageResource(R.mipmap.uh_icon_down);
				accountsLayout.setVisibility(View.GONE);
			}
		});
		
		ImageView iconView = new ImageView(context);
		if(model.getUsertype() == 2){
			iconView.setImageResource(R.mipmap.uh_icon_google_small);
		}else if(model.getUsertype() == 3){
			iconView.setImageResource(R.mipmap.uh_icon_facebook_small);
		}else if(model.getUsertype() == 4){
			iconView.setImageResource(R.mipmap.uh_icon_naver_small);
		}else {
			iconView.setImageResource(R.mipmap.uh_icon_user_orange);
		}
		
		linearLayout.addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView nameView = new TextView(context);
		nameView.setTextSize(14);
		nameView.setTextColor(context.getResources().getColor(R.color.uh_edit_text));
		nameView.setPadding(DensityUtils.dp2px(context, 16), 0, 0, 0);
		nameView.setSingleLine();
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		if(model.getVisitor() == 1){
			nameView.setText("Guest-"+model.getDisplayname());	
		}else{
			nameView.setText(model.getDisplayname());
		}
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		linearLayout.addView(nameView, params);
		
		final TextView deleteView = new TextView(context);
		deleteView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.uh_icon_delete, 0, 0, 0);
		deleteView.setText(R.string.uh_label_delete);
		deleteView.setTextColor(context.getResources().getColor(R.color.uh_edit_text));
		linearLayout.addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		accountsLayout.addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 38)));
		
		final View lineView = new View(context);
		lineView.setBackgroundColor(context.getResources().getColor(R.color.uh_gray));
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);  
		lineParams.setMargins(DensityUtils.dp2px(context, 5), 0, DensityUtils.dp2px(context, 5), 0);
		
		// Dividers go only between rows, so the row flagged last has none.
		if(!isLast){
			accountsLayout.addView(lineView,lineParams);
		}
		
		deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Deletion waits for confirmation in a separate dialog.
				DialogUtils.showDialog(context, context.getString(R.string.uh_Hint), context.getString(R.string.uh_msg_delete), 
						context.getString(R.string.uh_confirm), context.getString(R.string.uh_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Removes the saved record from storage and then its row and divider from
						// the list.
						model.delete();
						
						accountsLayout.removeView(linearLayout);
						if(!isLast){
							accountsLayout.removeView(lineView);
						}
						// Both the remaining-count check and the choice of a new current account
						// rely on this list.
						accountList.remove(model);
						if(accountList.size() > 0){
							// Accounts are matched by username; if the deleted one was current,
							// the first remaining account takes its place.
							if(currentModel.getUsername().equals(model.getUsername())){
								updateCurrentAccount(accountList.get(0));
							}
							// Deleting a visitor clears hasTourists without rescanning the
							// remaining accounts.
							if(model.getVisitor() == 1){
								hasTourists = false;
							}
						}else{
							// With no accounts left, the choose-login dialog opens without a back
							// option and without visitor accounts.
							ConstantsValues.loginDialog = new ChooseLoginDialog(context,loginListener).setShowBack(false).setHasTourists(false).show();
							dialog.dismiss();
						}
						
					}
				}, false, false);
				
			}
		});
		
	}
	
	/**
	 * Sets the account used by login and refreshes the header icon and name; the bind button
	 * appears only for visitor accounts.
	 */
	public void updateCurrentAccount(AccountModel model){
		currentModel = model;
		if(model.getUsertype() == 2){
			usernameView.setImageResource(R.mipmap.uh_icon_google_small);
		}else if(model.getUsertype() == 3){
			usernameView.setImageResource(R.mipmap.uh_icon_facebook_small);
		}else if(model.getUsertype() == 4){
			usernameView.setImageResource(R.mipmap.uh_icon_naver_small);
		}else {
			usernameView.setImageResource(R.mipmap.uh_icon_user_orange);
		}
		
		if(model.getVisitor() == 1){
			usernameTextView.setText("Guest-"+model.getDisplayname());	
			bindButton.setVisibility(View.VISIBLE);
		}else{
			usernameTextView.setText(model.getDisplayname());
			bindButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Stops at the first visitor; it only ever sets the flag to true, so the flag is left as it
	 * was when no visitor is found.
	 */
	public void hasTourists(List<AccountModel> accountList){
		
		for (AccountModel accountModel : accountList) {
			if(accountModel.getVisitor() == 1){
				hasTourists = true;
				return;
			}
		}
	}
	
	
	/**
	 * 展示获取公告进行登录步骤
	 */
	private void board() {
		// The request carries the uid, token and username of ConstantsValues.userModel, so it must
		// run only after a successful login has set that model.
		UserLoginServiceImpl.getInstance().board(new ProgressSubscriber<HttpResultModel<BoardModel>>(new SubscriberNextErrorListener<HttpResultModel<BoardModel>>() {

			@Override
			public void onNext(HttpResultModel<BoardModel> httpResultModel) {
				if(httpResultModel.code == SDKCode.SUCCESS){
					BoardModel boardModel = httpResultModel.data;
					if (boardModel != null && boardModel.isHas_board()) {
						if (boardModel.getBoard_data() != null) {
							// The board type picks the notice dialog: 1, 2, 3 and 99 each open
							// their own; any other value finishes the login directly.
							switch (boardModel.getBoard_data().getBoard_type()) {
								
								case 1:
									ConstantsValues.loginDialog =  new InterceptNoticeDialog(context,loginListener).setInfoModel(boardModel.getBoard_data()).show();
									break;
								case 2:
									ConstantsValues.loginDialog =  new ForcedUpdateNoticeDialog(context,loginListener).setInfoModel(boardModel.getBoard_data()).show();
									break;
								case 3:
									ConstantsValues.loginDialog =  new DownLoadUpdateNoticeDialog(context,loginListener).setInfoModel(boardModel.getBoard_data()).show();
									break;
								case 99:
									ConstantsValues.loginDialog =  new PreStartUpNoticeDialog(context,loginListener).setInfoModel(boardModel.getBoard_data()).show();
									break;
	
								default:
									noBoardLogin();
									break;
							}
						} else {
							noBoardLogin();
						}
						// Runs after every case above, whether a notice dialog opened or the login
						// finished directly.
						dialog.dismiss();

					} else {
						// No board, a failed response or a request error all still complete the
						// login as a success.
						noBoardLogin();
					}

				}else{
					noBoardLogin();
				}
			}
			
			@Override
			public void onError() {
				noBoardLogin();
			}
		}, context), new Gson().toJson(CommonBoardModel.getInstance()), ConstantsValues.userModel.getUid()+"",ConstantsValues.userModel.getToken(),ConstantsValues.userModel.getUsername());
	}

	/**
	 * Wraps the logged-in user in a LoginResultModel and reports success; the listener may be
	 * null, but the dialog is dismissed either way.
	 */
	private void noBoardLogin() {
		if(loginListener != null){
			LoginResultModel loginResultModel = new LoginResultModel(ConstantsValues.userModel);
			loginListener.onLogin(SDKCode.SUCCESS, context.getString(R.string.uh_success_login), loginResultModel);
		}
		dialog.dismiss();
	}
	
	
}
