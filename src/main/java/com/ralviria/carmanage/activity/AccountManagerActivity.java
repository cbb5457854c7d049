/*
 * Shows every account stored in the local database in a list, and lets the user switch that list
 * between a normal view and a delete view. onCreate loads all accounts once through
 * DatabaseHelper, then builds the views and listeners. The right-hand title button toggles
 * isDelete and sends the same account list back to AccountManageAdapter with the matching flag.
 * The back icon closes the screen.
 */
package com.ralviria.carmanage.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.carmanage.R;
import com.ralviria.carmanage.adapter.AccountManageAdapter;
import com.ralviria.carmanage.dao.AccountData;
import com.ralviria.carmanage.dao.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class AccountManagerActivity extends BaseActivity implements View.OnClickListener
{
    // The list_adapter.
    private AccountManageAdapter adapter;

    // All accounts
    private List<AccountData> accountDatas;

    // Whether the list is currently in delete mode.
    private boolean isDelete = false;

    // All views.
    private ListView listView;
    private ImageView toPre;
    private TextView topTitle;
    private Button rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manager_activity);

        // The query has to run before initView, because initView hands accountDatas to the
        // adapter. A SQLException is only logged and not rethrown, so the screen is still built.
        DatabaseHelper helper = DatabaseHelper.getInstance(this);
        try
        {
            // Get all accounts saved in the database.
            accountDatas = helper.getAccountDataDao().queryForAll();
        }
        catch (SQLException e)
        {
            Log.e("AccountManageActivity", "数据库异常");
        }

        initView();
        initListener();
    }

    /**
     * Initialize all views.
     * */
    private void initView()
    {
        toPre = (ImageView) findViewById(R.id.toPre);
        topTitle = (TextView) findViewById(R.id.topTitle);
        rightButton = (Button) findViewById(R.id.rightButton);

        topTitle.setText(getString(R.string.title_account_manage));
        rightButton.setText("设置");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new AccountManageAdapter(this, applica);
        listView.setAdapter(adapter);
        // The adapter starts in the normal view, which matches the initial isDelete value of
        // false.
        adapter.setData(accountDatas, false);
    }

    /**
     * Add listener
     * */
    private void initListener()
    {
        toPre.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.toPre:
                finish();
                break;
            case R.id.rightButton:
                updateAccountBinder();
                break;
        }
    }

    /**
     * Change the state of the delete button.
     * */
    private void updateAccountBinder()
    {
        // Each press flips between the two states, and the button label and adapter flag are set
        // together so they stay in step with isDelete. The account list is not queried again here;
        // the adapter gets the list loaded in onCreate.
        if (isDelete)
        {
            isDelete = false;
            rightButton.setText("设置");
            adapter.setData(accountDatas, false);
        }
        else
        {
            isDelete = true;
            rightButton.setText("确定");
            adapter.setData(accountDatas, true);
        }
    }
}
