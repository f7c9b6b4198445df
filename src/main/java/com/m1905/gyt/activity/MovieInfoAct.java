/*
 * Shows a movie's detail screen built from the launching Intent's extras: a basic-info block, a
 * trailer grid, a poster grid and a story text. onCreate fills the info block first.
 * parseMediaData then splits the "pvideo" and "pbill" extras into parallel title/URL arrays that
 * the two setup methods read. Each section whose data is missing is hidden, together with the
 * border line above the section after it. Every section header and "more" border button sends its
 * clicks to the one onClick, which toggles visibility and swaps icons and labels. Grid images get
 * listener objects that hold this activity, and openGallery starts ShowGalleryAct on posterUrls
 * from a given index.
 */
package com.m1905.gyt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m1905.gyt.R;
import com.m1905.gyt.common.ImageLoader;
import com.m1905.gyt.util.AppUtil;

public class MovieInfoAct extends BaseActivity implements View.OnClickListener {

    /**
     * Story text from the "intro" extra, set by parseMediaData; onCreate hides the story section
     * when it is null or blank after AppUtil.removeSpaces.
     */
    String introText;

    LinearLayout infoLayout;//基本信息

    // video
    String videoData;
    /**
     * Parallel arrays: index i of each comes from the i-th '|'-separated entry of "pvideo". Both
     * stay null when that extra is null or empty, which onCreate takes as no trailer section, and
     * either slot of an entry may be null.
     */
    String[] videoTitles;
    String[] videoUrls;
    TextView videoTabText;
    /**
     * Holds the fixed first row of three trailer cells; the rows after it go into
     * videoListContainer, which videoBorderButton shows and hides.
     */
    LinearLayout videoContainer;
    LinearLayout videoListContainer;
    TextView videoBorderButton;
    ImageView videoTabIcon;// 标题右侧的加号或者减号
    LinearLayout videoSection;// 列表区域
    RelativeLayout videoTab;// 标题父布局

    // poster
    String posterData;
    /**
     * Parallel poster arrays filled like the video ones from the "pbill" extra; the grid loads
     * images from posterTitles, while openGallery passes posterUrls.
     */
    String[] posterTitles;
    String[] posterUrls;
    TextView posterTabText;
    LinearLayout posterContainer;
    LinearLayout posterListContainer;
    TextView posterBorderButton;
    ImageView posterTabIcon;
    LinearLayout posterSection;
    RelativeLayout posterTab;

    // story
    TextView storyText;
    ImageView storyTabIcon;
    RelativeLayout storyTab;

    /**
     * The back button is matched by id and the other views by reference, so a section's branches
     * can only match after its setup method has assigned the fields; a field left null never
     * equals the clicked view.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gyt_movie_info_titlebar_back_btn) {
            this.finish();
        } else if (v == videoBorderButton) {
            // The border button expands the extra rows when they are hidden and collapses them
            // otherwise, switching its label and background to match.
            if (videoListContainer.getVisibility() == View.GONE) {
                videoBorderButton.setText(getString(R.string.movie_info_open));
                videoBorderButton.setBackgroundResource(R.drawable.gyt_movie_info_border_open);
                videoListContainer.setVisibility(View.VISIBLE);
            } else {
                videoBorderButton.setText(getString(R.string.movie_info_close));
                videoBorderButton.setBackgroundResource(R.drawable.gyt_movie_info_border_close);
                videoListContainer.setVisibility(View.GONE);
            }
        } else if (v == posterBorderButton) {
            if (posterListContainer.getVisibility() == View.GONE) {
                posterBorderButton.setText(getString(R.string.movie_info_open));
                posterBorderButton.setBackgroundResource(R.drawable.gyt_movie_info_border_open);
                posterListContainer.setVisibility(View.VISIBLE);
            } else {
                posterBorderButton.setText(getString(R.string.movie_info_close));
                posterBorderButton.setBackgroundResource(R.drawable.gyt_movie_info_border_close);
                posterListContainer.setVisibility(View.GONE);
            }
        } else if (v == videoTab) {
            if (videoSection.getVisibility() == View.VISIBLE) {
                videoTabIcon.setBackgroundResource(R.drawable.gyt_detail_intro_icon_open);
                videoSection.setVisibility(View.GONE);

                // Collapsing the whole section also collapses the extra rows and resets the border
                // button, so reopening the section shows only the first row of three.
                if (videoListContainer.getVisibility() == View.VISIBLE) {
                    videoBorderButton.setText(getString(R.string.movie_info_close));
                    videoBorderButton.setBackgroundResource(R.drawable.gyt_movie_info_border_close);
                    videoListContainer.setVisibility(View.GONE);
                }
            } else {
                videoTabIcon.setBackgroundResource(R.drawable.gyt_detail_intro_icon_close);
                videoSection.setVisibility(View.VISIBLE);
            }
        } else if (v == posterTab) {
            if (posterSection.getVisibility() == View.VISIBLE) {
                posterTabIcon.setBackgroundResource(R.drawable.gyt_detail_intro_icon_open);
                posterSection.setVisibility(View.GONE);

                if (posterListContainer.getVisibility() == View.VISIBLE) {
                    posterBorderButton.setText(getString(R.string.movie_info_close));
                    posterBorderButton.setBackgroundResource(R.drawable.gyt_movie_info_border_close);
                    posterListContainer.setVisibility(View.GONE);
                }
            } else {
                posterTabIcon.setBackgroundResource(R.drawable.gyt_detail_intro_icon_close);
                posterSection.setVisibility(View.VISIBLE);
            }
        } else if (v == storyTab) {
            // The story tab has no extra rows, so it only toggles the text and swaps its icon.
            if (storyText.getVisibility() == View.VISIBLE) {
                storyTabIcon.setBackgroundResource(R.drawable.gyt_detail_intro_icon_open);
                storyText.setVisibility(View.GONE);
            } else {
                storyTabIcon.setBackgroundResource(R.drawable.gyt_detail_intro_icon_close);
                storyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws once the content
        // has been set.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gyt_movie_info);
        Log.d("MovieInfoAct", "onCreate");

        findViewById(R.id.gyt_movie_info_titlebar_back_btn).setOnClickListener(this);

        // infoLayout must be assigned before showMovieInfo, which may hide it.
        infoLayout = (LinearLayout) findViewById(R.id.gyt_movie_info_ll);
        showMovieInfo();

        RelativeLayout videoAll = (RelativeLayout) findViewById(R.id.gyt_movie_video_all);
        RelativeLayout posterAll = (RelativeLayout) findViewById(R.id.gyt_movie_poster_all);
        RelativeLayout storyAll = (RelativeLayout) findViewById(R.id.gyt_movie_story_all);

        // Fills the arrays and introText that the three checks below rely on, so it has to run
        // before them.
        parseMediaData();

        // parseMediaData allocates both arrays together or neither, so this passes only when
        // "pvideo" was non-empty.
        if (videoTitles != null && videoUrls != null) {
            setupVideoSection();
        } else {
            // With no trailers, the border line above the poster section is hidden along with the
            // trailer block.
            videoAll.setVisibility(View.GONE);
            findViewById(R.id.gyt_movie_poster_top_border).setVisibility(View.GONE);
        }

        if (posterTitles != null && posterUrls != null) {
            setupPosterSection();
        } else {
            posterAll.setVisibility(View.GONE);
            findViewById(R.id.gyt_movie_story_top_border).setVisibility(View.GONE);
        }

        // Text that is empty after AppUtil.removeSpaces counts as no story, so whitespace alone
        // hides the section.
        if (introText == null || "".equals(AppUtil.removeSpaces(introText))) {
            storyAll.setVisibility(View.GONE);
            findViewById(R.id.gyt_movie_bottom_border).setVisibility(View.GONE);
        } else {
            setupStorySection();
        }
    }

    /**
     * Sets the title bar from the "title" extra and fills the info block from "director", "actor",
     * "type" and "pubdate". When all four are exactly empty strings, the block and the border
     * above the trailer section are hidden. Otherwise each empty value is replaced by the
     * action_detail_content_no text and prefixed with its label.
     */
    private void showMovieInfo() {
        String stitle = getIntent().getExtras().getString("title");
        TextView title = (TextView) findViewById(R.id.gyt_movie_info_titlebar_title);
        title.setText(stitle);

        String directors = getIntent().getExtras().getString("director");
        String actors = getIntent().getExtras().getString("actor");
        String types = getIntent().getExtras().getString("type");
        String pubdate = getIntent().getExtras().getString("pubdate");
        if ("".equals(directors) && "".equals(actors) && "".equals(types) && "".equals(pubdate)) {
            infoLayout.setVisibility(View.GONE);
            findViewById(R.id.gyt_movie_video_top_border).setVisibility(View.GONE);
        } else {
            TextView director = (TextView) findViewById(R.id.gyt_movie_info_director);
            TextView actor = (TextView) findViewById(R.id.gyt_movie_info_actor);
            TextView type = (TextView) findViewById(R.id.gyt_movie_info_type);
            TextView pubdates = (TextView) findViewById(R.id.gyt_movie_info_pubdate);

            directors = "".equals(directors) ? getString(R.string.action_detail_content_no) : directors;
            actors = "".equals(actors) ? getString(R.string.action_detail_content_no) : actors;
            types = "".equals(types) ? getString(R.string.action_detail_content_no) : types;

            director.setText(getString(R.string.action_detail_content_direct) + directors);
            actor.setText(getString(R.string.action_detail_content_starring) + actors);
            type.setText(getString(R.string.action_detail_content_mtype) + types);
            if ("".equals(pubdate)) {
                pubdate = getString(R.string.action_detail_content_no);
                pubdates.setText(getString(R.string.action_detail_content_pubdate) + pubdate);
            } else {
                // A non-empty date is passed through AppUtil.formatDate with flag true before
                // being shown.
                String value = AppUtil.formatDate(pubdate, true);
                pubdates.setText(getString(R.string.action_detail_content_pubdate) + value);
            }
        }
    }

    /**
     * 解析视频、海报数据
     */
    private void parseMediaData() {
        videoData = getIntent().getExtras().getString("pvideo");
        posterData = getIntent().getExtras().getString("pbill");
        introText = getIntent().getExtras().getString("intro");

        // Entries are split on '|', escaped because split takes a regex, and at most the first 100
        // are kept; 150 entries give arrays of length 100.
        if (videoData != null && !"".equals(videoData)) {
            String[] values = videoData.split("\\|");
            int length = values.length < 100 ? values.length : 100;
            videoTitles = new String[length];
            videoUrls = new String[length];
            for (int i = 0; i < length; i++) {
                // With a comma, the text before the first comma is the title. split with limit -1
                // keeps trailing empty strings, so "," yields ["", ""] and index 0 exists; plain
                // split would return an empty array there.
                if (values[i].contains(",")) {
                    videoTitles[i] = values[i].split(",", -1)[0];
                    if (!values[i].endsWith(",")) {
                        // Plain split drops trailing empty strings, so without the endsWith check
                        // "a," would give a one-element array and index 1 would throw. Only the
                        // second field is used: "a,b,c" gives URL b.
                        videoUrls[i] = values[i].split(",")[1];
                    }

                } else {

                    String value = values[i];
                    // A comma-free entry ending in .mp4 or .MP4 is stored as the title with a null
                    // URL; any other comma-free entry becomes the URL with a null title.
                    if (value.endsWith(".mp4") ||
                            value.endsWith(".MP4")) {
                        videoTitles[i] = values[i];
                    } else {
                        videoUrls[i] = values[i];
                    }
                }
            }
        }

        if (posterData != null && !"".equals(posterData)) {
            String[] values = posterData.split("\\|");
            int length = values.length < 100 ? values.length : 100;
            posterTitles = new String[length];
            posterUrls = new String[length];
            for (int i = 0; i < length; i++) {
                if (values[i].contains(",")) {
                    posterTitles[i] = values[i].split(",", -1)[0];
                    if (!values[i].endsWith(",")) {
                        posterUrls[i] = values[i].split(",")[1];
                    }
                } else {
                    // A comma-free poster entry fills both arrays with the same string.
                    posterTitles[i] = values[i];
                    posterUrls[i] = values[i];
                }
            }
        }

    }

    /**
     * Builds the trailer grid: a fixed first row of three cells in videoContainer and, for entries
     * past the third, rows of three in videoListContainer. Each shown image gets its array index
     * as its tag and a click listener constructed with the image view.
     */
    private void setupVideoSection() {
        videoTabIcon = (ImageView) findViewById(R.id.gyt_movie_video_tab_icon);
        videoTabText = (TextView) findViewById(R.id.gyt_movie_video_tab_tv);
        videoContainer = (LinearLayout) findViewById(R.id.gyt_movie_info_video_ll);
        videoListContainer = (LinearLayout) findViewById(R.id.gyt_movie_info_video_visible);
        videoBorderButton = (TextView) findViewById(R.id.gyt_movie_info_video_border);
        // Listeners are registered before the null check below, so onClick's references are set
        // whenever this method runs.
        videoBorderButton.setOnClickListener(this);

        videoSection = (LinearLayout) findViewById(R.id.gyt_movie_video_ll);
        videoTab = (RelativeLayout) findViewById(R.id.gyt_movie_video_tab);
        videoTab.setOnClickListener(this);

        if (videoUrls == null || videoTitles == null)
            return;

        // The count shown is after the 100-entry cap, e.g. label followed by "(7)" for seven
        // entries.
        videoTabText.setText(getString(R.string.action_detail_tab_movie_trailer) + "(" + videoUrls.length + ")");

        // Three entries or fewer all fit in the first row, leaving nothing for the border button
        // to expand.
        if (videoUrls.length <= 3) {
            videoBorderButton.setVisibility(View.GONE);
        }

        // Always inflates three first-row cells. Cells past the end of the data stay in the layout
        // but invisible, with the play icon removed, so the row keeps its three columns.
        for (int i = 0; i < 3; i++) {
            LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gyt_movie_video_item_first, null);
            ImageView pic = (ImageView) item.findViewById(R.id.gyt_movie_video_item_first_iv);
            // 将播放按钮文件view引进来
            ImageView playImg = (ImageView) item.findViewById(R.id.gyt_movie_video_item_first_iv_play);

            if (i < videoUrls.length) {
                ImageLoader.displayBitmap(videoUrls[i], pic, R.drawable.gyt_default_movie_no, false);
                // 设置每个图片的id
                pic.setTag(i);
                pic.setOnClickListener(new MovieImageClickListener(this, pic));
            } else {
                pic.setVisibility(View.INVISIBLE);
                // 隐藏播放按钮
                playImg.setVisibility(View.GONE);
            }
            videoContainer.addView(item);
        }

        if (videoUrls.length > 3) {

            // Rows needed for the entries after the first three, rounded up: 10 entries leave 7,
            // 7/3 = 2 remainder 1, so 3 rows.
            int lines = (videoUrls.length - 3) / 3;
            if (0 != ((videoUrls.length - 3) % 3)) {
                lines++;
            }
            for (int i = 0; i < lines; i++) {
                LinearLayout l = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gyt_movie_video_item, null);
                ImageView pic1 = (ImageView) l.findViewById(R.id.gyt_movie_video_item_pic_1);
                ImageView pic2 = (ImageView) l.findViewById(R.id.gyt_movie_video_item_pic_2);
                ImageView pic3 = (ImageView) l.findViewById(R.id.gyt_movie_video_item_pic_3);

                // Row i holds indices 3i+3 to 3i+5; with 10 entries, row 2 holds only index 9, and
                // the last two cells are hidden.
                if (i * 3 + 3 < videoUrls.length) {
                    ImageLoader.displayBitmap(videoUrls[i * 3 + 3], pic1, R.drawable.gyt_default_movie_no, false);
                    pic1.setTag(i * 3 + 3);
                    pic1.setOnClickListener(new MovieImageClickListener(this, pic1));
                } else {
                    // The image's parent is made invisible rather than removed, so the empty cell
                    // keeps its space in the row.
                    View contener = (View) pic1.getParent();
                    contener.setVisibility(View.INVISIBLE);
                }
                if (i * 3 + 4 < videoUrls.length) {
                    ImageLoader.displayBitmap(videoUrls[i * 3 + 4], pic2, R.drawable.gyt_default_movie_no, false);
                    pic2.setTag(i * 3 + 4);
                    pic2.setOnClickListener(new MovieInfoPosterClickListener(this, pic2));
                } else {
                    View contener = (View) pic2.getParent();
                    contener.setVisibility(View.INVISIBLE);
                }
                if (i * 3 + 5 < videoUrls.length) {
                    ImageLoader.displayBitmap(videoUrls[i * 3 + 5], pic3, R.drawable.gyt_default_movie_no, false);
                    pic3.setTag(i * 3 + 5);
                    pic3.setOnClickListener(new MovieInfoPosterClickListener(this, pic3));
                } else {
                    View contener = (View) pic3.getParent();
                    contener.setVisibility(View.INVISIBLE);
                }
                videoListContainer.addView(l);
            }
        }
    }

    /**
     * Builds the poster grid in the same shape as the trailer grid, loading images from
     * posterTitles with MovieInfoPhotoClickListener on every cell. Counts and the three-entry
     * threshold use posterTitles.length, which equals posterUrls.length because both are allocated
     * together.
     */
    private void setupPosterSection() {
        posterTabIcon = (ImageView) findViewById(R.id.gyt_movie_poster_tab_icon);
        posterTabText = (TextView) findViewById(R.id.gyt_movie_poster_tab_tv);
        posterContainer = (LinearLayout) findViewById(R.id.gyt_movie_info_poster_ll);
        posterListContainer = (LinearLayout) findViewById(R.id.gyt_movie_info_poster_visible);
        posterBorderButton = (TextView) findViewById(R.id.gyt_movie_info_poster_border);
        posterBorderButton.setOnClickListener(this);

        posterSection = (LinearLayout) findViewById(R.id.gyt_movie_poster_ll);
        posterTab = (RelativeLayout) findViewById(R.id.gyt_movie_poster_tab);
        posterTab.setOnClickListener(this);

        if (posterUrls == null || posterTitles == null)
            return;

        posterTabText.setText(getString(R.string.action_detail_tab_movie_poster) + "(" + posterTitles.length + ")");

        if (posterTitles.length <= 3) {
            posterBorderButton.setVisibility(View.GONE);
        }

        for (int i = 0; i < 3; i++) {
            LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gyt_movie_poster_item_first, null);
            ImageView pic = (ImageView) item.findViewById(R.id.gyt_movie_poster_item_first_iv);

            if (i < posterTitles.length) {
                ImageLoader.displayBitmap(posterTitles[i], pic, R.drawable.gyt_default_detail_no, false);
                pic.setTag(i);
                pic.setOnClickListener(new MovieInfoPhotoClickListener(this, pic));
            } else {
                // Here only the image is made invisible, keeping the first row's three-column
                // spacing.
                pic.setVisibility(View.INVISIBLE);
            }
            posterContainer.addView(item);
        }
        if (posterTitles.length > 3) {

            // Same rounding up as the trailer grid: 4 posters leave 1, 1/3 = 0 remainder 1, so 1
            // row.
            int lines = (posterTitles.length - 3) / 3;
            if (0 != ((posterTitles.length - 3) % 3)) {
                lines++;
            }
            for (int i = 0; i < lines; i++) {
                LinearLayout l = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gyt_movie_poster_item, null);
                ImageView pic1 = (ImageView) l.findViewById(R.id.gyt_movie_poster_item_pic_1);
                ImageView pic2 = (ImageView) l.findViewById(R.id.gyt_movie_poster_item_pic_2);
                ImageView pic3 = (ImageView) l.findViewById(R.id.gyt_movie_poster_item_pic_3);

                if (i * 3 + 3 < posterTitles.length) {
                    ImageLoader.displayBitmap(posterTitles[i * 3 + 3], pic1, R.drawable.gyt_default_detail_no, false);
                    pic1.setTag(i * 3 + 3);
                    pic1.setOnClickListener(new MovieInfoPhotoClickListener(this, pic1));
                } else {
                    View contener = (View) pic1.getParent();
                    contener.setVisibility(View.INVISIBLE);
                }
                if (i * 3 + 4 < posterTitles.length) {
                    ImageLoader.displayBitmap(posterTitles[i * 3 + 4], pic2, R.drawable.gyt_default_detail_no, false);
                    pic2.setTag(i * 3 + 4);
                    pic2.setOnClickListener(new MovieInfoPhotoClickListener(this, pic2));
                } else {
                    View contener = (View) pic2.getParent();
                    contener.setVisibility(View.INVISIBLE);
                }
                if (i * 3 + 5 < posterTitles.length) {
                    ImageLoader.displayBitmap(posterTitles[i * 3 + 5], pic3, R.drawable.gyt_default_detail_no, false);
                    pic3.setTag(i * 3 + 5);
                    pic3.setOnClickListener(new MovieInfoPhotoClickListener(this, pic3));
                } else {
                    View contener = (View) pic3.getParent();
                    contener.setVisibility(View.INVISIBLE);
                }
                posterListContainer.addView(l);
            }
        }
    }

    /**
     * Only called when introText is non-blank; binds the text and registers the tab, after which
     * onClick's story branch can match.
     */
    private void setupStorySection() {
        storyText = (TextView) findViewById(R.id.gyt_movie_story_content);
        storyText.setText(introText);
        storyTabIcon = (ImageView) findViewById(R.id.gyt_movie_story_tab_icon);

        storyTab = (RelativeLayout) findViewById(R.id.gyt_movie_story_tab);
        storyTab.setOnClickListener(this);
    }

    /**
     * 打开图片列表
     *
     * @param imgId 起始图片的下标
     */
    final void openGallery(int imgId) {
        // Sends the whole posterUrls array, which has a null slot for each poster entry that ended
        // with a comma, plus the starting index.
        Intent mIntent = new Intent(this, ShowGalleryAct.class);
        mIntent.putExtra("imgUrls", posterUrls);
        mIntent.putExtra("index", imgId);
        startActivity(mIntent);
    }
}
