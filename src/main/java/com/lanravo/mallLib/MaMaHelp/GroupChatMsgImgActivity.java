/*
 * Shows the picture messages of one chat as a swipeable full-screen gallery and lets the user save
 * one picture to external storage. onCreate reads the intent extras and builds the views and DAOs
 * in initViews. It then starts a worker thread that loads the chat's picture rows from the group
 * or secret DAO, converts them with getData into groupChatMsgs, and posts a message to the
 * main-thread handler. The handler attaches ImageDetailsAdapter and jumps to the message whose
 * database id came in the intent. A long press opens the save panel and records savePosition,
 * which the save button then reads.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.garvotec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.domain.GroupChatMsg;
import com.lanravo.mallLib.MaMaHelp.domain.GroupChatMsgDb;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.db.GroupChatMsgDao;
import com.lanravo.mallLib.db.SecretChatMsgDao;
import com.lanravo.mallLib.view.GroupChatPhotoImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatMsgImgActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /**
     * Also written to CrashHandler.current_classname in onCreate and onResume.
     */
    private String tag = "GroupChatMsgImgActivity";

    private ImageView group_chat_msg_pic_iv;
    private TextView picNumTv;
    private List<GroupChatMsg> groupChatMsgs;
    private List<GroupChatMsgDb> groupChatMsgDbs;
    private GroupChatMsgDao groupChatMsgDao;
    private String myGid;
    /**
     * Index of the row to show first; getData sets it and the 339 handler case selects it in the
     * gallery.
     */
    private int selection = 0;
    private static final String STATE_POSITION = "STATE_POSITION";
    private int myposition = 0;
    /**
     * Chooses the DAO: "SendSecretSmsNew" selects the secret chat table, anything else the group
     * chat table; a missing extra becomes "".
     */
    private String flag = "";
    private SecretChatMsgDao secretChatMsgDao;
    private String myDatabaseId = "";
    /**
     * Public and static, so other classes can read the last size measured by onCreate; the same
     * values are also stored in default preferences.
     */
    public static int screenWidth;
    public static int screenHeight;
    private SharedPreferences defaultPrefs;
    private LinearLayout save_pic_ll;
    private Button save_btn;
    private Button cancel_btn;
    Gallery gallery;
    /**
     * bmpWeak holds the last bitmap shown by getView or delivered by the image loader; onDestroy
     * clears it together with mBitmapWeak.
     */
    WeakReference<Bitmap> bmpWeak;
    AlertDialog promptAlertDialog;
    DisplayImageOptions options;
    ViewPager pager;
    /**
     * Gallery index captured on long press; the save button reads groupChatMsgs at this index.
     */
    private int savePosition = 0;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Created on the main thread, so its messages run there. The worker thread in onCreate posts
     * 339 when picture rows were found and 340 when none were, and only this side touches views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 339:
                    Logcat.v("UI_EVENT_GET_MSG_PIC_SUCCESS");
                    // The counter is one-based, e.g. selection 2 with 5 rows shows "3/5".
                    picNumTv.setText((selection + 1) + "/" + groupChatMsgDbs.size());
                    // The adapter is attached only after getData has filled groupChatMsgs, since
                    // getCount reads that list directly.
                    ImageDetailsAdapter imageDetailsAdapter = new ImageDetailsAdapter(GroupChatMsgImgActivity.this);
                    gallery.setAdapter(imageDetailsAdapter);
                    gallery.setSelection(selection, true);
                    break;
                case 340:
                    Logcat.v("UI_EVENT_GET_MSG_PIC_FAILURE");
                    // With no rows the gallery gets no adapter, so a tap on the placeholder image
                    // closes the screen through onClick.
                    group_chat_msg_pic_iv.setOnClickListener(GroupChatMsgImgActivity.this);
                    break;

                default:
                    break;
            }
        }
    };
    boolean bln = false;

    /**
     * This converts database rows into GroupChatMsg items and appends them to groupChatMsgs, which
     * the gallery adapter reads. It runs on the worker thread started in onCreate. A JSONException
     * on a row is logged, and that row keeps the defaults for any fields not yet parsed.
     */
    public void getData(List<GroupChatMsgDb> tempGroupChatMsgDbs) {

        {

            // Rows are converted in order, so index i of groupChatMsgs matches gallery position i
            // and row i of groupChatMsgDbs.
            for (int i = 0; i < tempGroupChatMsgDbs.size(); i++) {
                String mtype = tempGroupChatMsgDbs.get(i).mtype;
                String mjson = tempGroupChatMsgDbs.get(i).myJson;
                String name = tempGroupChatMsgDbs.get(i).uname;
                String cid = tempGroupChatMsgDbs.get(i).cid;
                String face = tempGroupChatMsgDbs.get(i).face;
                String gid = tempGroupChatMsgDbs.get(i).gid;
                String timestamp = tempGroupChatMsgDbs.get(i).timestamp;
                String id = tempGroupChatMsgDbs.get(i).id;
                String sendOr = tempGroupChatMsgDbs.get(i).sendOr;
                String text = tempGroupChatMsgDbs.get(i).text;
                String uid = tempGroupChatMsgDbs.get(i).uid;
                String databaseId = tempGroupChatMsgDbs.get(i).databaseId;
                String unread = tempGroupChatMsgDbs.get(i).unread;
                Logcat.v("+++json++" + mjson);
                Logcat.v("+++uid++" + uid);
                GroupChatMsg groupChatMsg = new GroupChatMsg();
                String imageName = "";
                String audioName = "";
                double w = 0.0;
                double h = 0.0;
                String rt = "";
                String t = "";
                try {
                // Only types 101, 102 and 103 carry JSON that is parsed here; 100, 200 and any
                // other type keep the empty defaults set above.
                if ("100".equals(mtype)) {

                } else if ("101".equals(mtype)) {// 如果是图片
                    if (mjson != null && !"".equals(mjson)) {
                        JSONObject jsonObject = new JSONObject(mjson);
                        imageName = jsonObject.getString("fname");
                        // w and h come from the JSON as strings and are parsed to double; getView
                        // later treats values below 1 as missing.
                        w = Double.parseDouble(jsonObject.getString("w"));
                        h = Double.parseDouble(jsonObject.getString("h"));
                        t = jsonObject.getString("t");
                    }
                } else if ("102".equals(mtype)) {// 如果是语音
                    if (mjson != null && !"".equals(mjson)) {
                        JSONObject jsonObject = new JSONObject(mjson);
                        audioName = jsonObject.getString("fname");
                        rt = jsonObject.getString("rt");
                        t = jsonObject.getString("t");
                    }
                } else if ("103".equals(mtype)) {
                    if (mjson != null && !"".equals(mjson)) {
                        JSONObject jsonObject = new JSONObject(mjson);
                        // Type 103 writes its fields straight onto groupChatMsg instead of into
                        // the locals that 101 and 102 use.
                        String tid = jsonObject.getString("id");
                        String title = jsonObject.getString("title");
                        String type = jsonObject.getString("type");
                        String desc = jsonObject.getString("desc");
                        String pic = jsonObject.getString("pic");
                        int twidth = jsonObject.getInt("width");
                        int theight = jsonObject.getInt("height");
                        int floor = jsonObject.getInt("floor");
                        groupChatMsg.tid = tid;
                        groupChatMsg.title = title;
                        groupChatMsg.type = type;
                        groupChatMsg.desc = desc;
                        groupChatMsg.pic = pic;
                        groupChatMsg.twidth = twidth;
                        groupChatMsg.theight = theight;
                        groupChatMsg.floor = floor;
                    }

                } else if ("200".equals(mtype)) {

                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The loop does not stop at a match, so the last row with the intent's
                    // database id wins; with no match, selection keeps its earlier value, 0 on
                    // first load.
                    if (myDatabaseId.equals(databaseId)) {
                        selection = i;
                        Logcat.v("myDatabaseIdselection" + selection);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                groupChatMsg.messageType = mtype;
                groupChatMsg.text = text;
                groupChatMsg.uid = uid;
                groupChatMsg.audioTime = rt;
                groupChatMsg.userIcon = face;
                groupChatMsg.audioUrl = audioName;
                groupChatMsg.sendOr = sendOr;
                groupChatMsg.nickname = name;
                groupChatMsg.imageUrl = imageName;
                // An empty timestamp falls back to cid; a null timestamp is not equal to "", so
                // dateline is then set to null.
                if (!"".equals(timestamp)) {
                    groupChatMsg.dateline = timestamp;
                } else {
                    groupChatMsg.dateline = cid;
                }
                groupChatMsg.width = w;
                groupChatMsg.height = h;
                groupChatMsg.t = t;
                groupChatMsg.id = id;
                groupChatMsg.cid = cid;
                // dbId copies the row id again, so it holds the same value as id.
                groupChatMsg.dbId = tempGroupChatMsgDbs.get(i).id;
                groupChatMsg.unread = unread;
                groupChatMsg.databaseId = databaseId;
                groupChatMsgs.add(groupChatMsg);
            }
        }
    }

    /**
     * Intent extras are read and initViews creates the lists and DAOs before the worker thread
     * starts, and the thread depends on both. The database query runs off the main thread and its
     * result returns through handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.current_classname = tag;
        setContentView(R.layout.lmall_group_chat_msg_picture_list);

        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth(); // 屏幕宽（像素，如：480px）
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight(); // 屏幕高（像素，如：800px）
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Each size is stored through its own editor and commit.
        defaultPrefs.edit().putInt("screenWidth", screenWidth).commit();
        defaultPrefs.edit().putInt("screenHeight", screenHeight).commit();
        try {

            // Each missing extra becomes "" here, so the later equals calls compare against a
            // string.
            if (getIntent() != null) {
                flag = getIntent().getStringExtra("flag");
                if (flag == null) {
                    flag = "";
                }
                myGid = getIntent().getStringExtra("myGid");
                if (myGid == null) {
                    myGid = "";
                }
                myDatabaseId = getIntent().getStringExtra("databaseId");
                if (myDatabaseId == null) {
                    myDatabaseId = "";
                }
                Logcat.v("myDatabaseId" + myDatabaseId);

            }
            initViews();

            new Thread() {
                @Override
                public void run() {
                    Logcat.v("myGid" + myGid);
                    if ("SendSecretSmsNew".equals(flag)) {
                        // Login.getUid supplies the current user's id; the result of the chosen
                        // DAO's findPicAll replaces the empty list created in initViews.
                        groupChatMsgDbs = secretChatMsgDao.findPicAll(Login.getUid(GroupChatMsgImgActivity.this), myGid);
                    } else {
                        groupChatMsgDbs = groupChatMsgDao.findPicAll(Login.getUid(GroupChatMsgImgActivity.this), myGid);
                    }

                    Logcat.v("groupChatMsgDbs.size()" + groupChatMsgDbs.size());
                    if (groupChatMsgDbs.size() > 0) {
                        // Clearing first stops a repeated load from appending to earlier items.
                        groupChatMsgs.clear();
                        getData(groupChatMsgDbs);

                        Message msg = Message.obtain();
                        msg.what = 339;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 340;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Creates the shared lists and both DAOs, looks up the views and wires their listeners, and
     * builds the image loader options that getView uses for remote pictures.
     */
    @Override
    protected void initViews() {
        groupChatMsgs = new ArrayList<GroupChatMsg>();
        groupChatMsgDao = new GroupChatMsgDao(this);
        secretChatMsgDao = new SecretChatMsgDao(this);
        groupChatMsgDbs = new ArrayList<GroupChatMsgDb>();
        group_chat_msg_pic_iv = (ImageView) findViewById(R.id.group_chat_msg_pic_iv);
        picNumTv = (TextView) findViewById(R.id.group_chat_msg_pic_num_tv);
        picNumTv.setOnClickListener(this);
        save_pic_ll = (LinearLayout) findViewById(R.id.save_pic_ll);
        save_btn = (Button) findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        // Swallow touches so they do not reach the gallery behind the save panel
        save_pic_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Remote images are cached on disk only, scaled exactly to the view, decoded as RGB_565
        // with EXIF orientation applied, and faded in over 100 ms. An empty uri shows the empty
        // drawable and a failure shows the error drawable.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.lmall_ic_empty)
                .showImageOnFail(R.drawable.lmall_ic_error).resetViewBeforeLoading(true).cacheOnDisc(true)
                .cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(100)).build();

        gallery = (Gallery) findViewById(R.id.group_chat_msg_pic_gy);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                myposition = position;
                // Only the index equal to position updates the counter, e.g. position 0 of 4 rows
                // shows "1/4".
                for (int i = 0; i < groupChatMsgDbs.size(); i++) {
                    if (position == i) {
                        picNumTv.setText((i + 1) + "/" + groupChatMsgDbs.size());
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on any picture closes the viewer.
                finish();
            }
        });
        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The save button has no other way to know which picture was chosen, so the
                // position is stored here.
                savePosition = position;
                save_pic_ll.setVisibility(View.VISIBLE);
                AnimationSet animationSet = new AnimationSet(true);
                // Slides the panel up from one of its own heights below its resting place into
                // place over 500 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                translateAnimation.setDuration(500);
                animationSet.addAnimation(translateAnimation);
                save_pic_ll.startAnimation(animationSet);
                // Returning true consumes the long press, so no item click, and therefore no
                // finish, follows it.
                return true;
            }
        });

    }

    /**
     * Filled by getMyImage and read directly by getView right after that call.
     */
    WeakReference<Bitmap> mBitmapWeak;

    /**
     * Decodes a local file in two passes. The first pass, with inJustDecodeBounds, reads only the
     * size and returns no bitmap. The second pass decodes using the sample size that
     * Tools.getFitSample gives for those bounds against 480 by 800. The result is stored in
     * mBitmapWeak and also returned; if the file is missing or an OutOfMemoryError is caught, the
     * first-pass null stays in place and null is returned.
     */
    public Bitmap getMyImage(String url) {
        try {
            Log.v("tag", "url" + url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(url, options));

            int width = options.outWidth;
            int height = options.outHeight;
            // RGB_565 takes two bytes per pixel. inPurgeable and inInputShareable let the platform
            // drop the pixel data and decode it again later.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            options.inSampleSize = Tools.getFitSample(width, height, 480, 800);
            try {
                FileInputStream is = new FileInputStream(new File(url));
                try {
                    mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeStream(is, null, options));
                } finally {
                    // Closed in finally so the stream is released even when decoding throws.
                    is.close();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mBitmapWeak.get();

    }

    /**
     * Handles the placeholder tap and the save and cancel buttons; any other view goes to
     * BaseActivity's onClick.
     */
    @Override
    public void onClick(View v) {
        if (v == group_chat_msg_pic_iv) {
            finish();
        } else if (v == save_btn) {
            Logcat.v("save_btnffff" + Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                try {
                    Logcat.v("save_btn");
                    File mfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/save");
                    if (!mfile.exists()) {
                        mfile.mkdirs();
                    } else {
                        mfile.delete();
                        mfile.mkdirs();
                    }

                    String databaseId = groupChatMsgs.get(savePosition).databaseId;
                    // Stored names are relative to the picture directory unless they contain
                    // "msgPic", in which case they are used as a full path; getView applies the
                    // same rule.
                    String url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/pic/" + groupChatMsgs.get(savePosition).imageUrl;
                    if (groupChatMsgs.get(savePosition).imageUrl.contains("msgPic")) {
                        url = groupChatMsgs.get(savePosition).imageUrl;
                    }
                    // When the local file is missing, nothing is decoded and no dialog appears;
                    // the panel is still hidden further down.
                    if (new File(url).exists()) {
                        Bitmap bitmap = getMyImage(url);
                        if (bitmap != null) {
                            Logcat.v("bitmap!=null");
                            String imageurl = groupChatMsgs.get(savePosition).imageUrl;
                            // A name holding this prefix keeps only the rest, e.g. prefix +
                            // "/msgPic/a.jpg" becomes "/msgPic/a.jpg", which File(rootpath, child)
                            // resolves to rootpath/msgPic/a.jpg.
                            String temString = "storage/emulated/0/lmbang";
                            if (imageurl.contains(temString)) {
                                imageurl = imageurl.replace(temString, "");
                            }

                            String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/save";
                            File rootFile = new File(rootpath);
                            if (!rootFile.exists()) {
                                rootFile.mkdir();
                            }
                            File saveFile = new File(rootpath, imageurl);
                            // The canonical check stops a name containing ".." from placing the
                            // file outside the save directory; such a name gets the failure dialog
                            // instead.
                            if (!isInsideDir(rootFile, saveFile)) {
                                showpromptDialog("图片保存失败！");
                            } else {
                                // Creates any subfolders that the relative name carries.
                                saveFile.getParentFile().mkdirs();
                                FileOutputStream fos = new FileOutputStream(saveFile);
                                // The decoded and possibly downsampled bitmap is encoded again as
                                // JPEG at quality 100, so the saved file is not a byte copy of the
                                // source.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                String pathString = "";
                                pathString = saveFile.getAbsolutePath();
                                // This only shortens the path shown in the dialog. The file is
                                // already written to saveFile.
                                if (pathString.contains("/storage/emulated/0/")) {
                                    pathString = pathString.replace("/storage/emulated/0/", " SD卡/");
                                }
                                showpromptDialog("图片已保存到" + pathString);
                                fos.flush();
                                fos.close();
                            }
                        } else {
                            showpromptDialog("图片保存失败！");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after every save attempt, with storage mounted or not, so the panel closes
            // whether or not the save worked.
            save_pic_ll.setVisibility(View.GONE);
        } else if (v == cancel_btn) {
            AnimationSet animationSet = new AnimationSet(true);
            // The reverse of the long-press animation: the panel slides down by its own height
            // from its resting place, and the view is set to GONE at once.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            translateAnimation.setDuration(500);
            animationSet.addAnimation(translateAnimation);
            save_pic_ll.startAnimation(animationSet);
            save_pic_ll.setVisibility(View.GONE);

        } else {
            super.onClick(v);
        }

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator added to the
     * base stops a sibling such as "save2" from matching "save", and the directory itself does not
     * count as inside. Example: dir /x/save with file /x/save/../pic/a.jpg resolves to
     * /x/pic/a.jpg, which lacks the prefix "/x/save/", so the result is false. An IOException also
     * gives false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Every call builds a new dialog and overwrites promptAlertDialog, so the OK listener
     * dismisses the most recently built dialog.
     */
    private void showpromptDialog(String message) {
        promptAlertDialog = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        promptAlertDialog.dismiss();
                    }
                }).create();
        promptAlertDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Sets the crash tag again when the screen returns and starts the analytics sessions; onPause
     * and onStop end them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        CrashHandler.current_classname = tag;
        CmccDataStatistics.onStart(this); // cmcc

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        CmccDataStatistics.onStop(this); // cmcc
    }

    /**
     * Clears the loader queue when one exists, drops both bitmap references and detaches the whole
     * view tree under R.id.rl before asking for a garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asyncImageLoader != null) {
            asyncImageLoader.cleanQueen();
        }

        mBitmapWeak = null;
        bmpWeak = null;
        unbindDrawables(findViewById(R.id.rl));

        System.gc();
    }

    /**
     * Walks the tree depth first, clearing each background's callback so the drawable no longer
     * refers to its view, then empties each group. An AdapterView such as the gallery throws
     * UnsupportedOperationException from removeAllViews; the catch absorbs it after its children
     * have already been unbound.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Stored as the item view's tag, so a recycled view reuses its zoomable image view and
     * progress bar without new lookups.
     */
    static class ViewHolder {
        GroupChatPhotoImageView touchView;
        ProgressBar pb;
    }

    /**
     * Reads groupChatMsgs on every call, so it must be attached only after getData has filled the
     * list; getItem and getItemId both return the position itself.
     */
    public class ImageDetailsAdapter extends BaseAdapter {
        int mGalleryItemBackground;

        private Context mContext;

        private LayoutInflater mLayoutInflater;

        public ImageDetailsAdapter(Context context) {
            this.mContext = context;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return groupChatMsgs.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A picture found under the local path is decoded synchronously with getMyImage. Otherwise
         * the shared image loader fetches it and the progress bar shows until loading ends. The
         * image view and the bar are tagged with the message's databaseId, or with the current
         * time in milliseconds when that id is null.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View layout = convertView;
            final ViewHolder holder;

            if (convertView == null) {
                layout = mLayoutInflater.inflate(R.layout.lmall_group_chat_show_big_image_gy_items, parent, false);
                holder = new ViewHolder();
                holder.touchView = (GroupChatPhotoImageView) layout.findViewById(R.id.micro_diary_show_max_image_iv);
                holder.pb = (ProgressBar) layout.findViewById(R.id.ProgressBar);
                layout.setTag(holder);
            } else {
                holder = (ViewHolder) layout.getTag();

            }

            String pid = groupChatMsgs.get(position).databaseId;
            if (groupChatMsgs.get(position).databaseId != null) {
                holder.touchView.setTag(pid);
            } else {
                pid = System.currentTimeMillis() + "";
                holder.touchView.setTag(pid);
            }
            holder.pb.setTag(pid);

            Logcat.v("groupChatMsgs.get(position).getImageUrl()" + groupChatMsgs.get(position).imageUrl);
            String compath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/pic/";
            String url = compath + groupChatMsgs.get(position).imageUrl;
            if (groupChatMsgs.get(position).imageUrl.contains("msgPic")) {
                url = groupChatMsgs.get(position).imageUrl;
            }
            File file = new File(url);
            if (file.exists()) {
                Logcat.v("file.exists()");
                try {
                    getMyImage(url);
                    bmpWeak = new WeakReference<Bitmap>(mBitmapWeak.get());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // A null bitmap here means getMyImage failed, so the error drawable is shown
                    // instead.
                    if (mBitmapWeak.get() != null) {
                        holder.pb.setVisibility(View.VISIBLE);
                        if (mBitmapWeak.get() != null) {

                            Log.v("tag", "bitmap" + mBitmapWeak.get().getWidth() + "bitmap.getHeight()" + mBitmapWeak.get().getHeight());
                            // The zoom view gets the bitmap's size before the bitmap itself, uses
                            // MATRIX scaling and fills its parent.
                            holder.touchView.setImageSize(mBitmapWeak.get().getWidth(), mBitmapWeak.get().getHeight());
                            holder.touchView.setScaleType(ImageView.ScaleType.MATRIX);
                            holder.touchView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT));
                            holder.touchView.setImageBitmap(mBitmapWeak.get());
                        }

                        Log.v("tag", "bitmap");
                        holder.pb.setVisibility(View.GONE);

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    holder.touchView.setImageResource(R.drawable.lmall_ic_error);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                try {
                    String pic_url;
                    Logcat.v("!file.exists()");

                    // Messages whose t is "lm" already hold a full URL; the others get a fixed
                    // base prefixed to the stored name.
                    if ("lm".equals(groupChatMsgs.get(position).t)) {
                        pic_url = groupChatMsgs.get(position).imageUrl;
                    } else {
                        pic_url = "http://cdn.example/" + groupChatMsgs.get(position).imageUrl;
                    }

                    // Nothing is loaded for an empty URL or one equal to Define.host; only the
                    // progress bar is hidden.
                    if (null != (pic_url) && !"".equals((pic_url)) && !pic_url.equals(Define.host)) {
                        holder.pb.setVisibility(View.VISIBLE);
                        Logcat.v("+++pic_url+++" + pic_url);
                        double width = groupChatMsgs.get(position).width;
                        double heigth = groupChatMsgs.get(position).height;
                        // Missing sizes fall back to 200 per side until onLoadingComplete sets the
                        // real size, e.g. width 0 and height 350 give 200 by 350.
                        if (width < 1) {
                            width = 200;
                        }
                        if (heigth < 1) {
                            heigth = 200;
                        }
                        holder.touchView.setImageSize((int) width,
                                (int) heigth);

                        imageLoader.displayImage(pic_url, holder.touchView, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.pb.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                switch (failReason.getType()) {
                                }

                                holder.pb.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Logcat.v("loadedImage" + loadedImage);
                                Logcat.v("loadedImage.getWidth()" + loadedImage.getWidth());
                                Logcat.v("loadedImage.getHeight()" + loadedImage.getHeight());
                                bmpWeak = new WeakReference<Bitmap>(loadedImage);
                                // Replaces the placeholder size with the real dimensions of the
                                // loaded bitmap.
                                holder.touchView.setImageSize(loadedImage.getWidth(), loadedImage.getHeight());
                                holder.touchView.setScaleType(ImageView.ScaleType.MATRIX);
                                holder.touchView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.MATCH_PARENT));
                                holder.pb.setVisibility(View.GONE);
                            }

                        });

                    } else {
                        holder.pb.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.touchView.setImageResource(R.drawable.lmall_ic_error);
                        }
                    });
                }
            }
            return layout;
        }

    }

    /**
     * The pages are views supplied by the caller: each is added at index 0 of the pager on
     * instantiate and removed on destroy, and the view itself is returned as the key, so
     * isViewFromObject compares by identity. A null list gives a count of 0.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        // 界面列表
        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        // 销毁position位置的界面
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        // 获得当前界面数
        @Override
        public int getCount() {
            if (views != null) {
                return views.size();
            }

            return 0;
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);

            return views.get(position);
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

}
