/*
 * Turns an incoming login callback intent into an in-app route that starts with /login. It then
 * passes that route as the "initialRoute" extra to either ReactMainActivity or
 * LaunchScreenActivity, and finishes itself. The route comes from the intent's data URI when there
 * is one, and otherwise from the code, code_verifier and error_code string extras. The target
 * activity depends on the static sHasEnteredReactMain flag in MainApplication, as read at the
 * moment the callback arrives.
 */
package org.mirolix.uh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evvelio.android.patientportaldev.LaunchScreenActivity;
import com.evvelio.android.patientportaldev.ReactMainActivity;

/**
 * 处理 iAMSmart 登录回调的 Activity
 * 
 * 此 Activity 负责接收回调 Intent（URI 或 extras），将其转换为应用内部路由，
 * 并根据当前应用状态（冷启动/热启动）决定跳转逻辑。
 */
public class DirectLoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. 解析 Intent 中的 URI 或 extras
        // 并将其转换为应用内部路由格式 (如 /login?code=...)
        String redirectUrl = "/login";
        Intent intent = getIntent();

        // A data URI takes priority, so any extras sent alongside it are ignored; with neither a
        // URI nor the required extras, the route stays "/login".
        if (intent != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            // A URI whose text does not contain "callback" anywhere is forwarded whole, scheme
            // included, rather than reduced to a path.
            redirectUrl = uri.toString();
            // 如果 URI 包含 callback 标识，转换为 /login 路由，并保留查询参数
            if (redirectUrl.contains("callback")) {
                String queryString = uri.getQuery();
                // For example, a callback URI with query code=abc&state=x becomes
                // /login?code=abc&state=x, and one with no query becomes just /login.
                redirectUrl = "/login" + ((queryString != null && !queryString.isEmpty()) ? "?" + queryString : "");
            }
        } else if (getIntent() != null && getIntent().getExtras() != null && (getIntent().hasExtra("code") || getIntent().hasExtra("error_code"))) {
            // This branch runs only when code or error_code is present; a code_verifier extra on
            // its own does not trigger it.
            StringBuilder redirectUrlBuilder = new StringBuilder("/login");
            // Records whether "?" has been written yet, so the first parameter gets "?" and each
            // later one gets "&". With code=A and error_code=E1 the route is
            // /login?code=A&error_code=E1.
            boolean noParam = true;
            if (getIntent().hasExtra("code")) {
                noParam = false;
                redirectUrlBuilder.append("?");
                redirectUrlBuilder.append("code=").append(getIntent().getStringExtra("code"));
            }
            if (getIntent().hasExtra("code_verifier")) {
                redirectUrlBuilder.append(noParam ? "?" : "&");
                noParam = false;
                redirectUrlBuilder.append("code_verifier=").append(getIntent().getStringExtra("code_verifier"));
            }
            if (getIntent().hasExtra("error_code")) {
                redirectUrlBuilder.append(noParam ? "?" : "&");
                // The flag is not reset here because error_code is always the last parameter
                // appended.
                redirectUrlBuilder.append("error_code=").append(getIntent().getStringExtra("error_code"));
            }
            redirectUrl = redirectUrlBuilder.toString();
        }

        // 2. 判断应用是否为热启动 (App 已在内存中)
        // 这里使用了静态变量 sHasEnteredReactMain 来区分冷启动和热启动场景
        boolean isWarmStart = com.evvelio.android.patientportaldev.MainApplication.sHasEnteredReactMain;

        Log.d("DirectLoginActivity", "iAMSmart callback, isWarmStart=" + isWarmStart + ", initialRoute=" + redirectUrl);

        if (isWarmStart) {
            // 热启动：App 已经在运行，直接唤起 ReactMainActivity
            // 使用 FLAG_ACTIVITY_CLEAR_TOP 和 FLAG_ACTIVITY_SINGLE_TOP 复用已有的 Activity
            Intent toMain = new Intent(this, ReactMainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP together, an existing ReactMainActivity in the task
            // has the activities above it removed and receives this intent through onNewIntent
            // instead of being recreated.
            toMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            toMain.putExtra("initialRoute", redirectUrl);
            startActivity(toMain);
        } else {
            // 冷启动：App 未启动，先启动 LaunchScreenActivity (启动页)
            // 并将初始路由传递给它
            Intent toLaunch = new Intent(this, LaunchScreenActivity.class);
            toLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            toLaunch.putExtra("initialRoute", redirectUrl);
            startActivity(toLaunch);
        }
        
        // 无论哪种情况，处理完后当前 Activity 使命完成，立即关闭
        finish();
    }
}
