/*
 * Builds a TextWatcher for an amount field measured in C coins. The watcher checks the entry
 * against the balance numC and shows its RMB value at 20 coins per yuan. Input over the balance is
 * replaced with the balance, and input that is not a number shows a zero amount.
 */
package net.torrilor.magazine.dataviews;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.torrilor.magazine.utils.ToastUtils;

public class MagazineWatcher {
    private Activity mActivity;
    // C币比例
    private static final float C_RMB_R = 20f;
    private boolean isGetCFlag = false;
    private int numC = 0;
    private EditText ccount;  //C币数目
    private TextView tv_check_order_c_rmb;//C币数目所对应的RMB数
    
    public MagazineWatcher(Activity mActivity,boolean isGetCFlag,
    		EditText ccount,TextView tv_check_order_c_rmb,int numC) {
        this.mActivity = mActivity;
        this.isGetCFlag = isGetCFlag;
        this.ccount=ccount;
        this.tv_check_order_c_rmb=tv_check_order_c_rmb;
        this.numC=numC;
    }

    /*
     * C币监听
     */
    public TextWatcher tWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                try {
                    int num = Integer.parseInt(str);
                    // For example, with numC 100, typing 50 shows "￥2.5", because 50 / 20f is 2.5.
                    if (num > 0 && num <=numC) {
                        ccount.setTextColor(0xFFFF6600);// 字体颜色
                        tv_check_order_c_rmb.setVisibility(View.VISIBLE);
                        tv_check_order_c_rmb.setText("￥"
                                + (num /C_RMB_R));
                    } else if (num > numC) {
                        ToastUtils.show(mActivity, "您输入的C币数超过了你的C币总数");
                      //  如果输入的C币总数超过账户中C币，自动把账户中C币帮用户填上
                        ccount.setText(String.valueOf(numC));
                    } else {// 输入0或负数
                        ccount.setTextColor(0xFFCCCCCC);// 字体颜色
                        tv_check_order_c_rmb.setText("￥"+(num/C_RMB_R));
                    }
                } catch (Exception e) {
                	 tv_check_order_c_rmb.setText("￥0.00");
             
                }
                // 移动到最后位置
                ccount.setSelection(ccount.getText()
                        .toString().length());
            }
        };
        return textWatcher;
    }

   
}
