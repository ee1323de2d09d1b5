/*
 * Runs a login screen that binds account and password fields, their clear buttons, a drop-down
 * button for saved accounts and a login button, all found inside the view group given to
 * initViews. Text watchers and focus listeners keep the clear buttons in step with each field's
 * text and focus. When the account typed or picked is a saved one that needs no password, the
 * password field gets a ten-asterisk mask. A popup lists up to five saved accounts from
 * LoginManager, where rows can be picked or deleted. initViews must run before restoreLastLogin
 * and the popup methods, which read the view fields it sets; subclasses fill in the empty hooks.
 */
package com.jalnovik.module.login.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.activity.QzoneNoneThemeActivity;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.module.global.ForwardUtil;
import com.syteria.widget.AvatarImageView;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.component.widget.SafePopupWindow;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("deprecation")
public class QZoneBaseLoginActivity extends QzoneNoneThemeActivity {
	/**
	 * Holds the activity through a WeakReference and returns at once when it has been collected,
	 * so every field access below goes through the local copy.
	 */
	private static class PasswordWatcher implements TextWatcher {
		WeakReference<QZoneBaseLoginActivity> activityRef = null;
		
		public PasswordWatcher(QZoneBaseLoginActivity activity) {
			activityRef = new WeakReference<QZoneBaseLoginActivity>(activity);
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			QZoneBaseLoginActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			
			// passwordModified is raised on any edit while trackInput is on; setMaskedPassword
			// detaches this watcher before writing its mask, so the mask alone never raises the
			// flag.
			if (activity.trackInput) {
				activity.passwordModified = true;
			}
			
			// The clear button shows only when the trimmed password is non-empty and the field has
			// focus; an all-space password counts as empty.
			if (activity.inputPassword != null && activity.clearPswButton != null) {
				String psw = activity.inputPassword.getText().toString().trim();
				if (psw != null && psw.length() > 0) {
					if (activity.clearPswButton != null) {
						if (activity.inputPassword.hasFocus()) {
							activity.clearPswButton.setVisibility(View.VISIBLE);
						} else {
							activity.clearPswButton.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					if (activity.inputPassword != null && !"".equals(psw)) {
						activity.inputPassword.setText("");
					}
					if (activity.clearPswButton != null) {
						activity.clearPswButton.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	}
	
	/**
	 * Reacts after each account edit: a non-empty account that matches a saved entry not needing a
	 * password gets the masked password, any other account empties the password, and an open popup
	 * is then dismissed through getRootActivity.
	 */
	private static class AccountWatcher implements TextWatcher {
		WeakReference<QZoneBaseLoginActivity> activityRef = null;
		
		public AccountWatcher(QZoneBaseLoginActivity activity) {
			activityRef = new WeakReference<QZoneBaseLoginActivity>(activity);
		}
		@Override
		public void afterTextChanged(Editable s) {
			QZoneBaseLoginActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			
			// Does nothing until initViews has assigned these views; the watcher can fire while
			// fields are still null.
			if (activity.inputId == null 
					|| activity.clearUinButton == null
					|| activity.inputPassword == null) {
					return;
			}
			
			String uin = activity.inputId.getText().toString().trim();
			if (uin != null && uin.length() > 0) {
				if (activity.clearUinButton != null && activity.inputId.hasFocus()) {
					activity.clearUinButton.setVisibility(View.VISIBLE);
				}
				// For example, typing "abc" when the list holds "abc" with isRequirePassword false
				// fills ten asterisks; if that entry needs a password, findUserIndex gives -1 and
				// the field is emptied.
				if (activity.findUserIndex(uin) != -1) {
					// 用户列表中存在该uin, 显示掩码密码
					activity.setMaskedPassword(uin, false);
				} else {
					activity.inputPassword.setText("");
				}
				activity.getRootActivity();
			} else {
				if (activity.inputPassword != null) {
					activity.inputPassword.setText("");
				}
				if (activity.clearUinButton != null) {
					activity.clearUinButton.setVisibility(View.INVISIBLE);
				}
				
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
    /**
     * Log tag used when restoreLastLogin or onUserSelected finds the input views missing.
     */
    public static final String TAG = QZoneBaseLoginActivity.class.getSimpleName();
    
    private ImageView selectIdButton;
    private ImageView clearUinButton;
    private ImageView clearPswButton;
    
    protected EditText inputId;
    protected EditText inputPassword;
    private Button loginButton;
    /**
     * Set by restoreLastLogin from LoginManager; null when no previous login is stored.
     */
    protected QzoneUser lastUser;
    /**
     * Shared by the adapter, the focus and drop-down logic, and the delete handler, which removes
     * entries from it in place; null until loadUserList runs.
     */
    protected List<QzoneUser> userList;
    /**
     * A non-null value means a popup has been built and shown; getRootActivity sets it back to
     * null on dismiss, and the drop-down listener and isPopupShowing test only this null check.
     */
    private PopupWindow popupWindow;
    private ListView popupList;
    private UserListAdapter adapter;
    private LinearLayout popupContainer;
    
    /**
     * maxPopupItems caps how many rows the adapter reports; visibleItemLimit caps how many rows
     * fit in the popup height, so extra rows scroll.
     */
    private final int maxPopupItems = 5;
    private final int visibleItemLimit = 3;

    /**
     * Last height in pixels computed for the popup list, passed to the popup hooks and used to
     * work out the shrink amount after a delete.
     */
    private int popupHeight;
    
    /**
     * When false, password edits no longer raise passwordModified; the clear-button updates still
     * run.
     */
    public boolean trackInput = true;

    /**
     * Cleared by restoreLastLogin and setMaskedPassword, raised by PasswordWatcher.
     */
    private boolean passwordModified = false;
	private  LoginManager loginManager = LoginManager.getInstance();
    /**
     * Read only by the account focus listener; lockAccount sets it false so a locked account never
     * shows its clear button on focus.
     */
    private boolean showClearButton = true;
    
    /**
     * Feeds the popup list from userList, reusing row views through an ItemHolder stored as the
     * view tag.
     */
    class UserListAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public UserListAdapter() {
            inflater = LayoutInflater.from(QZoneBaseLoginActivity.this);
        }

        class ItemHolder {
            View itemView;
            TextView accountView;
            ImageView deleteButton;
            AvatarImageView avatarView;

            /**
             * Every view in a row gets the row position as its id.
             */
            void setIds(int position) {
                accountView.setId(position);
                deleteButton.setId(position);
                itemView.setId(position);
                avatarView.setId(position);
            }
        }

        @Override
        public int getCount() {
            // Reports at most maxPopupItems rows: with 7 saved accounts only the first 5 appear,
            // with 2 accounts 2 rows appear.
            int count = 0;
            if (userList != null) {
                count = userList.size() > maxPopupItems ? maxPopupItems : userList.size();
            }
            return count;
        }

        public QzoneUser getUser(int i) {
            return userList != null ? userList.get(i) : null;
        }

        @Override
        public Object getItem(int i) {
            return getUser(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            ItemHolder holder;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.qz_item_login_popup, null);
                holder = new ItemHolder();
                holder.itemView = itemView.findViewById(R.id.popupId);
                holder.accountView = (TextView) itemView.findViewById(R.id.popQQ);
                holder.deleteButton = (ImageView) itemView.findViewById(R.id.popQQDelete);
                holder.avatarView = (AvatarImageView) itemView.findViewById(R.id.popAvatar);
                itemView.setTag(holder);
            } else {
                holder = (ItemHolder) itemView.getTag();
            }
            final QzoneUser user = getUser(position);
            // user is null only when userList is null; the row is then returned unfilled.
            if (holder == null || user == null) {
                return itemView;
            }
            itemView.setId(position);
            holder.setIds(position);
            String account = user.getAccount();
            holder.accountView.setText(account);
            holder.avatarView.setAsyncImageProcessor(AvatarImageView.DEFAULT_OVAL_PROCESSOR);
            holder.avatarView.loadAvatar(user.getUin());

            // Listeners are set again on every bind, so a recycled row always refers to the
            // position and user of its latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onUserSelected(v, position);
                }
            });
            
            // Removes the row's account from userList and from LoginManager's stored data, empties
            // both fields when the deleted account matches the typed one (ignoring case), and
            // refreshes the list.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String account = user.getAccount();
                    if (userList != null && userList.size() > 0 && position < userList.size()) {
                        userList.remove(position);
                    }
                    
                    // With no accounts left the drop-down button is hidden and the clear button's
                    // right margin drops to zero.
                    if (userList == null || userList != null && userList.size() < 1) {    
                        hideSelectIdButton();
                    }
                    loginManager.clearUserInfo(account);
                    String uin = inputId.getText().toString().trim();
                    if (uin.equalsIgnoreCase(account)) {
                        inputId.setText("");
                        inputPassword.setText("");
                    }
                    adapter.notifyDataSetChanged();

                    // An empty list closes the popup; under three rows the popup shrinks to fit.
                    // For example, with 50 px rows, deleting from three rows to two gives h = 50 *
                    // 2 + 1 = 101, and onPopupResize receives 152 - 101 = 51 and 101.
                    if (userList.size() == 0) {
                        getRootActivity(); // close listview
                    } else if (userList.size() < 3) {
                        // adjust listview height
                        int itemHeight = getResources().getDimensionPixelSize(R.dimen.login_userlist_item_height);
                        int divHeight = 1;
                        int h = itemHeight * userList.size() + (userList.size() - 1) * divHeight;
                        popupList.getLayoutParams().height = h;
                        
                        popupContainer.getLayoutParams().height = h;

                        popupList.requestLayout();
                        onPopupResize(popupHeight - h, h);
                        popupHeight = h;
                    }
                }
            });

            return itemView;
        }
    }


    public QZoneBaseLoginActivity() {
    }

    public EditText getInputId() {
        return inputId;
    }

    public EditText getInputPassword() {
        return inputPassword;
    }

    public Button getLoginButton() {
        return loginButton;
    }

    public ImageView getClearUinButton() {
        return clearUinButton;
    }

    public ImageView getSelectIdButton() {
        return selectIdButton;
    }

    private String url;

    private QzoneAlertDialog alertDialog;

    /**
     * Only codes 32, 33, 40, 41 and 42 pick a web page and show the dialog, returning true; any
     * other code leaves url null, shows nothing and returns false.
     */
    public boolean showErrorDialog(int retCode, String errMsg) {
        boolean showSuccess = false;
        switch (retCode) {
            case 32:
                url = "http://signup.example";
                break;
            case 33:
                url = "http://security.example/xz";
                break;
            case 40:
                url = "http://security.example/007";
                break;
            case 41:
                url = "http://numbers.example/expire/";
                break;
            case 42:
                url = "http://security.example/mp?id=1&source_id=2040";
                break;
            default:
                url = null;
        }
        if (url != null) {
            showSuccess = true;
            
            // The dialog is built once and reused; its message is refreshed on each call, and the
            // positive button reads the url field when clicked, so it opens the page chosen by the
            // latest call.
            if (alertDialog == null) {
                alertDialog = new QzoneAlertDialog.Builder(this)
                        .setTitle("登录失败")
                        .setMessage(errMsg)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            }
                        })
                        .create();
            }
            alertDialog.setMessage(errMsg);
            alertDialog.show();
        }
        return showSuccess;
    }

    // ====== 用户帐号列表机制: begin

    private void loadUserList() {
        // Replaces userList with LoginManager's list, so later removals by the delete handler act
        // on that list object.
        userList = loginManager.getUserList();
    }

    /**
     * Acts only when the button is visible: hides it and sets the clear button's right margin to
     * zero so it moves into the freed space.
     */
    private void hideSelectIdButton() {
        if (selectIdButton != null && selectIdButton.getVisibility() == View.VISIBLE) {
            selectIdButton.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) clearUinButton.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, 0, lp.bottomMargin);
            clearUinButton.setLayoutParams(lp);
        }
    }

    /**
     * Acts only when the button is GONE, not INVISIBLE; restores the clear button's right margin
     * from resources before showing the drop-down button.
     */
    private void showSelectIdButton() {
        if (selectIdButton != null && selectIdButton.getVisibility() == View.GONE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) clearUinButton.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, getResources().getDimensionPixelSize(R.dimen.login_delete_uin_right_margin), lp.bottomMargin);
            clearUinButton.setLayoutParams(lp);
            selectIdButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 查看用户是否在列表中且无需重新输入密码
     * 1.返回值不小于0 用户存在在列表中，并且回传user在列表中的index
     * 2.为-1，则用户不在列表中
     * */
    public int findUserIndex(String account) {
        if (userList != null) {
            int count = userList.size();
            for (int i = 0; i < count; i++) {
                // The match is exact and case-sensitive, and an entry whose isRequirePassword is
                // true counts as absent, so the first saved entry needing no password wins.
                if (userList.get(i).getAccount().equals(account) && !userList.get(i).isRequirePassword()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 将帐号设置到输入框并锁定用户名，清空密码
     * @param account
     */
    protected void lockAccount(String account) {
        // Order matters: setting the account text runs AccountWatcher, which may fill the mask and
        // show the clear button, so the password is emptied and the clear button hidden afterwards
        // to override it.
        getSelectIdButton().setVisibility(View.GONE);
        getInputId().setText(account);
        setShowClearButton(false);
        getInputId().setEnabled(false);
        getInputId().setFocusable(false);
        getInputId().setKeyListener(null);
        getInputPassword().setText("");
        getInputPassword().requestFocus();
        getClearUinButton().setVisibility(View.INVISIBLE);
    }

    public void setLoginClickListener(View.OnClickListener onClickListener) {
        loginButton.setOnClickListener(onClickListener);
    }

    /**
     * Loads saved accounts, adjusts the drop-down button, then fills the fields from
     * LoginManager's last login user.
     */
    public void restoreLastLogin() {
        loadUserList();
        
        // In debug builds with debug credentials set, a placeholder entry is put first in the
        // list; onUserSelected recognises it by its account text and zero uin.
        if (DebugConfig.isDebug)
        {
            QzoneUser debugUser = new QzoneUser();
            if (com.tencent.component.debug.DebugConfig.DebugAcount.sUin != 0
                    && !TextUtils.isEmpty(com.tencent.component.debug.DebugConfig.DebugAcount.sPassword)) {
                debugUser.setAccount("_Debug_Account_");
                userList.add(0, debugUser);
            } 
        }
        // for account panel
        if (userList == null || (userList != null && userList.size() <= 1)) {
            hideSelectIdButton();
        }

        // Returns early if initViews has not run or could not find the views, after the list is
        // already loaded.
        if (inputId == null || inputPassword == null || clearUinButton == null || clearPswButton == null) {
            Log.e(TAG, "mInputId==null||mInputPassword==null||clearUIN==null||clearPSW==null");
            return;
        }

        passwordModified = false;

        lastUser = loginManager.getLastLoginUser();
        if (lastUser != null && !TextUtils.isEmpty(lastUser.getAccount())) {
            // Setting the account runs AccountWatcher first: a last user needing a password gets
            // no saved match, so the password is emptied there and setMaskedPassword below leaves
            // it empty.
            inputId.setText(lastUser.getAccount());
            setMaskedPassword(lastUser.getAccount(), lastUser.isRequirePassword());

            if (inputId.hasFocus()) {
                clearUinButton.setVisibility(View.VISIBLE);
            }
            if (inputPassword.hasFocus()) {
                clearPswButton.setVisibility(View.VISIBLE);
            }
            // Puts the cursor after the restored account text.
            inputId.setSelection(inputId.getText().length());
        } else {
            inputId.setText("");
            inputPassword.setText("");
            clearUinButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setShowClearButton(boolean showClearButton)
    {
      this.showClearButton = showClearButton;
    }
    
    
    /**
     * Does nothing when given null. Every view except the register button is used without a null
     * check, so the layout must contain them.
     */
    public void initViews(ViewGroup actionbarView) {
        if (actionbarView == null)
            return;

        inputId = (EditText) actionbarView.findViewById(R.id.qqId);
        inputPassword = (EditText) actionbarView.findViewById(R.id.passWord);
        loginButton = (Button) actionbarView.findViewById(R.id.login_btn);
        selectIdButton = (ImageView) actionbarView.findViewById(R.id.selectId);
        clearUinButton = (ImageView) actionbarView.findViewById(R.id.uin_close);
        clearPswButton = (ImageView) actionbarView.findViewById(R.id.psw_close);
        View forgetPassWordTv = actionbarView.findViewById(R.id.forget_password_tv);
        Button regButton = (Button) actionbarView.findViewById(R.id.reg_tv);

        loginButton.setOnClickListener(loginClickListener);
        // Starts with focus on the login button rather than either text field.
        loginButton.requestFocus();

        if (regButton != null) {
        	regButton.setOnClickListener(registerClickListener);
        }

        inputId.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean retCode = false;
                // Handles Enter only on key release: applies the same mask rule as AccountWatcher,
                // moves focus to the password with the cursor at its end, and consumes the event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String account = inputId.getText().toString().trim();
                    if (findUserIndex(account) != -1) {
                        setMaskedPassword(account, false);
                    } else {
                        inputPassword.setText("");
                    }
                    inputPassword.requestFocus();
                    inputPassword.setSelection(inputPassword.getText().length());
                    retCode = true;
                }
                return retCode;
            }
        });
        inputId.setOnTouchListener(accountTouchListener);
        inputId.addTextChangedListener(accountWatcher);

        inputId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the clear button shows only for non-empty text and when showClearButton
                // is on, and the drop-down button appears if any saved account exists.
                if (hasFocus) {
                    String uin = inputId.getText().toString().trim();
                    if (uin == null || uin != null && uin.length() <= 0) {
                        clearUinButton.setVisibility(View.INVISIBLE);
                    } else {
                    	if(showClearButton)
                            clearUinButton.setVisibility(View.VISIBLE);
                    }
                    if (userList != null && userList.size() > 0) {
                        showSelectIdButton();
                    }
                } else {
                    clearUinButton.setVisibility(View.INVISIBLE);
                    // On losing focus a single saved account hides the drop-down button again, so
                    // with one account it is visible only while the field has focus.
                    if (userList == null || (userList != null && userList.size() <= 1)) {
                        hideSelectIdButton();
                    }
                }
            }
        });

        inputPassword.setOnTouchListener(passwordTouchListener);
        inputPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean retCode = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // Enter on the password calls onPasswordEnter only when the field has text; an
                    // empty field leaves the key unconsumed.
                    if (((EditText) v).getText().length() > 0) {
                        onPasswordEnter();
                        retCode = true;
                    }
                }
                return retCode;
            }
        });
        inputPassword.setOnFocusChangeListener(passwordFocusListener);
        inputPassword.addTextChangedListener(passwordWatcher);
        selectIdButton.setOnClickListener(dropDownClickListener);

        clearUinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputId.setText("");
            }
        });

        clearPswButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPassword.setText("");
            }
        });

        // Opens the password recovery page in the app browser, passing flags that turn off theme
        // support and skey refresh.
        forgetPassWordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Bundle bundle = new Bundle();
            	bundle.putBoolean("supportTheme", false);
            	bundle.putBoolean("no_refreshSkey", true);
            	ForwardUtil.toBrowser(QZoneBaseLoginActivity.this,
        				"https://security.example/cn2/findpsw/mobile_web_find_input_account?lang=zh_cn&login_type=normal&source_id=2362",
        				false, bundle);
            }
        });
    }

    protected void onPasswordEnter() {

    }

    /**
     * True whenever a popup object exists; getRootActivity clears it only when the window was
     * showing.
     */
    public boolean isPopupShowing() {
        return popupWindow != null;
    }

    /**
     * Only opens the popup. It returns early when the drop-down button is missing or the list is
     * empty, and re-enables the button after the popup is shown.
     */
    public void toggleUserPopup() {
    	if(selectIdButton == null || userList.size() == 0){
    		return;
    	}
 
    	if (adapter == null) {
    		adapter = new UserListAdapter();
    	}

    	// When a subclass asks for the screenshot mask, the keyboard is hidden first and the popup
    	// is shown 550 ms later.
    	if (showScreenshotMask()) {
	        // hide IME
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(getSelectIdButton().getWindowToken(), 0);
	        getSelectIdButton().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                showPopupWindow();
	                selectIdButton.setEnabled(true);
	            }
	        }, 550);
    	} else {
    		showPopupWindow();
    		selectIdButton.setEnabled(true);
    	}
    }
    
    /**
     * Height fits min(row count, visibleItemLimit) rows plus 1 px dividers between them. For
     * example, 5 rows of 50 px show 3 rows: 50 * 3 + 1 * 2 = 152.
     */
    private void showPopupWindow() {
        int showCount = visibleItemLimit;
        int listCount = adapter.getCount();
        if (listCount <= visibleItemLimit) {
            showCount = listCount;
        }
        // add dynamic listview height by user list size
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.login_userlist_item_height);
        int divHeight = 1;
        popupHeight = itemHeight * showCount + divHeight * (showCount - 1);
        
        // popupWindow
        if (popupWindow == null) {
            popupList = new ListView(this);
            popupList.setCacheColorHint(0);
            popupList.setScrollingCacheEnabled(false);
            popupList.setFadingEdgeLength(0);
            popupList.setDivider(getResources().getDrawable(R.drawable.login_userlist_divider));
            popupList.setDividerHeight(divHeight);
            int max_width = inputId.getWidth();

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(max_width, popupHeight);
            popupList.setLayoutParams(layoutParams);

            popupContainer = new LinearLayout(getApplicationContext());
            popupContainer.setLayoutParams(layoutParams);
            popupContainer.addView(popupList);

            popupWindow = new SafePopupWindow(popupContainer, inputId.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupList.setAdapter(adapter);
        }

        // Subclasses get the window and height before it is placed under the account field.
        onPopupShow(popupWindow, popupHeight);

        // show
        popupWindow.showAsDropDown(inputId);
        adapter.notifyDataSetChanged();
        selectIdButton.setImageResource(R.drawable.qz_icon_navbar_drop_up);
    }
    
    protected boolean showScreenshotMask() {
    	return false;
    }
 
    /**
     * If a popup exists, resets the drop-down icon; if it is showing, calls onPopupDismiss,
     * dismisses it and clears the field so the next toggle builds a fresh one.
     */
    public void getRootActivity() {
        if (selectIdButton != null) {
            if (popupWindow != null && popupWindow != null) {
                selectIdButton.setImageResource(R.drawable.qz_null_for_game_saxon);
                if (popupWindow.isShowing()) {
                    onPopupDismiss(popupWindow, popupHeight);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        }
    }

    protected void onPopupShow(PopupWindow window, int windowHeight) {
    }

    /**
     * diff is the old height minus the new one, so it is positive when the list shrinks.
     */
    protected void onPopupResize(int diff, int targetSize) {
    }

    
    protected void onPopupDismiss(PopupWindow window, int windowHeight) {
    }
    
    /**
     * When the second argument is true, the field is left untouched. Otherwise it writes ten
     * asterisks, not the stored password, with the watcher detached so the write neither raises
     * passwordModified nor toggles the clear button.
     */
    public void setMaskedPassword(String uin, boolean isLoginSKeyInvalid) {
        if (inputPassword == null)
            return;

        if (!isLoginSKeyInvalid) {
            try {
                inputPassword.removeTextChangedListener(passwordWatcher);
                passwordModified = false;
                StringBuffer pwdBuffer = new StringBuffer();
                for (int i = 0; i < 10; ++i) {
                    pwdBuffer.append("*");
                }
                inputPassword.setText(pwdBuffer.toString());
            } catch (Exception e) {
                inputPassword.setText("");
            }
            // Re-attached outside the try, so the watcher is restored even when the first write
            // fails and the field is emptied instead.
            inputPassword.addTextChangedListener(passwordWatcher);
        }
    }

    /**
     * Closes the popup, then fills the fields from the picked entry; any error while reading or
     * filling returns false.
     */
    private boolean onUserSelected(View v, int position) {
        if (inputId == null || inputPassword == null) {
            Log.e(TAG, "mInputId==null||mInputPassword==null");
            return false;
        }

        try {
            getRootActivity();
            QzoneUser q = userList.get(position);
            // The debug placeholder is replaced by the real debug uin and password typed as plain
            // text.
            if (DebugConfig.isDebug && q.getAccount().equals("_Debug_Account_") && q.getUin() == 0) {
                inputId.setText(String.valueOf(com.tencent.component.debug.DebugConfig.DebugAcount.sUin));
                inputPassword.setText(com.tencent.component.debug.DebugConfig.DebugAcount.sPassword);
            } else {
                String account = q.getAccount();
                // This runs AccountWatcher first; for an entry needing a password it empties the
                // field, and setMaskedPassword with true then leaves it empty.
                inputId.setText(account);
                inputId.setSelection(account.length());
                setMaskedPassword(q.getAccount(), q.isRequirePassword());
            }
            
        } catch (Throwable e) {
            return false;
        }
        return true;
    }


    // ======================== 用户帐号列表机制: end ============================
    @Override
    public boolean supportTheme() {
        return false;
    }

    // ================================在这里处理各种事件
    private TextWatcher passwordWatcher = new PasswordWatcher(this);

    /**
     * Opens the popup when none exists, disabling the button until toggleUserPopup re-enables it;
     * otherwise it closes the popup.
     */
    private View.OnClickListener dropDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow == null) {
                v.setEnabled(false);
                toggleUserPopup();
            } else {
                getRootActivity();
            }
        }
    };


    /**
     * Empty hook called each time a touch on the account field is released.
     */
    protected void restartApp() {
    }

    /**
     * Focusing the password closes the popup, and its clear button then follows whether the
     * trimmed text is non-empty.
     */
    private View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                getRootActivity();
                String psw = inputPassword.getText().toString().trim();

                if (psw != null && psw.length() > 0) {
                    clearPswButton.setVisibility(View.VISIBLE);
                } else {
                    clearPswButton.setVisibility(View.INVISIBLE);
                }
            } else {
                clearPswButton.setVisibility(View.INVISIBLE);
            }
        }
    };
    
    private TextWatcher accountWatcher = new AccountWatcher(this);

    /**
     * On finger lift closes the popup and calls restartApp; returning false lets the field handle
     * the touch as usual, such as placing the cursor.
     */
    private View.OnTouchListener accountTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_UP:
                getRootActivity();
                restartApp();
                break;

            default:
                break;
            }
            return false;
        }
    };

    /**
     * Passes password touch releases to onPasswordTouched without consuming them.
     */
    private View.OnTouchListener passwordTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            switch (action) {
            case MotionEvent.ACTION_UP:
                onPasswordTouched();
                break;

            default:
                break;
            }
            return false;
        }

    };
    
    protected void onPasswordTouched() {
    }
    
    private View.OnClickListener registerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

    /**
     * Default login handler set by initViews; it does nothing until setLoginClickListener replaces
     * it.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    
    private long lastClickTime = 0;
}
