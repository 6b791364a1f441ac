/*
 * Shows saved anniversaries as a list read from the database, with a button that opens the editor
 * for today's date and a back button that closes the screen. Rows are copied into items and
 * wrapped in a shared static adapter, both on creation and on every resume, so entries added or
 * edited on other screens appear when the user returns. Tapping a row hands off to
 * ItemClickListener, whose dialogs can view, edit or delete the entry. Deletion updates items and
 * the static adapter in place. An adaptive banner ad is added when ads are enabled.
 */
package welbevex.anniversary.photovideomaker.videostatus;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Calendar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Add_AnniversaryList extends AppCompatActivity
{
    /**
     * Static so DeleteConfirmListener can refresh the list after removing a row; it is replaced
     * each time the list is reloaded.
     */
    public static DateItemAdapter listAdapter;
    private FrameLayout adContainer;
    private AdView adView;
    Context context;
    /**
     * Kept in the same order as the adapter's rows, because the click and delete handlers index
     * this list by row position.
     */
    ArrayList<AnniversaryEntry> items;
    TextView emptyText;
    ListView listView;
    LinearLayout backLayout,addBdayLayout;

    AnniversaryDbHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Returns an anchored adaptive banner size for the container's width in dp. Before layout the
     * container width is 0, so the screen width is used instead; for example, 1080 px at density
     * 2.625 gives 411 dp.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = (float) this.adContainer.getWidth();
        if (adWidthPixels == 0.0f) adWidthPixels = (float) outMetrics.widthPixels;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    /**
     * Replaces whatever the container holds with a new AdView. It must run after the container is
     * laid out, so that computeAdSize sees a real width.
     */
    private void loadAd() {
        this.adView = new AdView(this);
        this.adView.setAdUnitId(AdConstants.bannerAdId);
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        this.adView.setAdSize(computeAdSize());
        this.adView.loadAd(new AdRequest.Builder().build());
    }




    /**
     * Expects a 1-based month, as the add-button handler supplies. Values travel as strings, and
     * is_save "1" marks a new entry, while the edit path sends "0" together with an id.
     */
    public void openAnniversaryDay(int year, int month, int day)
    {
        Intent intent = new Intent(this, Add_Anniversaryday.class);
        intent.putExtra("year", ""+year);
        intent.putExtra("month", ""+month);
        intent.putExtra("day", ""+day);
        intent.putExtra("is_save", "1");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ann_list);
        if (AdConstants.adsEnabled) {
            try {
                this.adContainer = findViewById(R.id.ad_view_container);
                // Posting defers loadAd until after the first layout pass. Any failure here is
                // swallowed, so the list still loads without ads.
                this.adContainer.post(new Runnable() {
                    @Override public void run() { loadAd(); }
                });
            } catch (Exception e) { }
        }
        this.backLayout = findViewById(R.id.lin_back);
        this.addBdayLayout = findViewById(R.id.lin_add_bday);
        this.addBdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is 0-based, hence the + 1.
                openAnniversaryDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        this.backLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        context = this;
        emptyText = findViewById(R.id.empty_list_text);
        listView = findViewById(R.id.birthday_list_view);
        items = new ArrayList<>();
        dbHelper = new AnniversaryDbHelper(Add_AnniversaryList.this);
        database  = dbHelper.getReadableDatabase();
        Cursor cursor = dbHelper.getRecentAnniversaries(database, 500);
        if (cursor.moveToFirst())
        {
            do
            {
                // Columns are read by index, so they must match the helper's query order; the ints
                // in columns 4 and 5 are turned into strings for AnniversaryEntry.
                items.add(new AnniversaryEntry(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4)+"", cursor.getInt(5)+""));
            }while (cursor.moveToNext());
        }
        // The cursor, database and helper are all closed once the rows are copied, so no
        // connection stays open while the screen is showing.
        cursor.close();
        database.close();
        dbHelper.close();
        listAdapter = new DateItemAdapter(items, getApplicationContext());
        listView.setAdapter(listAdapter);
        // Only one of the list and the empty message is hidden here; onResume then sets both
        // explicitly.
        if (listAdapter.isEmpty())
        {
            listView.setVisibility(View.GONE);
        }
        else
        {
            emptyText.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> list, View view,int pos, long id)
            {
                return false;
            }
        });

    }



    @Override protected void onDestroy() {
        if (adView!=null) adView.destroy();
        super.onDestroy();
    }


    /**
     * Also runs right after onCreate, so a first start reads the database twice. Later calls
     * rebuild items and create a new adapter, so rows changed on other screens show up. Visibility
     * is set both ways because the list can go from empty to non-empty between visits.
     */
    @Override
    protected void onResume() {
        super.onResume();
        emptyText = findViewById(R.id.empty_list_text);
        listView = findViewById(R.id.birthday_list_view);
        items = new ArrayList<>();
        dbHelper = new AnniversaryDbHelper(Add_AnniversaryList.this);
        database = dbHelper.getReadableDatabase();
        Cursor r = dbHelper.getRecentAnniversaries(database, 500);
        if (r.moveToFirst()) {
            do {
                items.add(new AnniversaryEntry(r.getInt(0), r.getString(1), r.getString(2), r.getString(3), "" + r.getInt(4), "" + r.getInt(5)));
            } while (r.moveToNext());
        }
        r.close();
        database.close();
        dbHelper.close();
        listAdapter = new DateItemAdapter(items, getApplicationContext());
        listView.setAdapter(listAdapter);
        if (listAdapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }
}
