/*
 * Tests the health content screens and the tappable body maps. The article tests open grids and
 * lists from the server, filter the knowledge search by typed text, and follow rows through
 * category and article lists to MediaArticleDetail. The body map tests build BodyPartView and
 * BodyPartSecondView directly on a MainActivity host, give them a fixed bitmap and two polygon
 * parts, and send synthetic taps. The listeners record what they receive in the heard list: the
 * first view reports at once, the second only after a server answer.
 */
package com.wellebex.scsnszxyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.medclientengine.object.BodyPartData;
import com.wellebex.medclientuikit.ui.widget.ImageViewTouchBase;
import com.wellebex.scsnszxyy.activity.examine.TjEnterActivity;
import com.wellebex.scsnszxyy.activity.healthpedia.KnowledgeArticleCategoryListActivity;
import com.wellebex.scsnszxyy.activity.healthpedia.KnowledgeArticleListActivity;
import com.wellebex.scsnszxyy.activity.healthpedia.KnowledgeSearchActivity;
import com.wellebex.scsnszxyy.activity.main.MainActivity;
import com.wellebex.scsnszxyy.activity.media.MediaArticleDetail;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.widget.BodyPartSecondView;
import com.wellebex.scsnszxyy.widget.BodyPartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HealthTest extends AppTestBase {

	private static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** Taps the row and waits for the article it opens. */
	private String article(Activity from, AdapterView<?> list, int position) throws Exception {
		// The id passed is 0, so the listener must work from the position alone.
		list.performItemClick(null, position, 0);
		MediaArticleDetail detail = next(from, MediaArticleDetail.class);
		TextView content = detail.findViewById(R.id.article_content);
		// The body arrives after the screen opens, so waiting for non-empty content keeps the read
		// from returning the title alone.
		waitFor(() -> content.length() > 0);
		return texts(detail.findViewById(R.id.layout_main));
	}

	@Test
	public void examinationArticlesOpenFromTheServer() throws Exception {
		TjEnterActivity tj = fromMain("体检须知", TjEnterActivity.class);
		GridView grid = tj.findViewById(R.id.knowledge_grid);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals("体检前须知\n体检当天注意事项\n体检报告领取\n", rows(grid));
		assertEquals("体检当天注意事项\n穿宽松衣物，不佩戴金属饰品；女性经期暂不做妇科及尿液检查。\n", article(tj, grid, 1));
	}

	@Test
	public void knowledgeSearchFiltersAndOpensArticles() throws Exception {
		KnowledgeSearchActivity search = fromMain("健康百科", KnowledgeSearchActivity.class);
		ListView list = search.findViewById(R.id.article_search_list_view);
		assertEquals("常见疾病\n安全用药\n疾病预防\n", rows(list));
		((EditText) search.findViewById(R.id.article_list_search_edit)).setText("疾病");
		assertEquals("常见疾病\n疾病预防\n", rows(list));

		// In the filtered list, position 1 opens an article list directly, while position 0 first
		// goes through a category list.
		list.performItemClick(null, 1, 0);
		ListView own = next(search, KnowledgeArticleListActivity.class).findViewById(R.id.knowledge_list);
		assertEquals("感冒的预防\n", rows(own));

		list.performItemClick(null, 0, 0);
		KnowledgeArticleCategoryListActivity categories = next(search, KnowledgeArticleCategoryListActivity.class);
		ListView categoryList = categories.findViewById(R.id.knowledge_list);
		assertEquals("呼吸系统疾病\n心血管疾病\n", rows(categoryList));
		categoryList.performItemClick(null, 0, 0);
		KnowledgeArticleListActivity articles = next(categories, KnowledgeArticleListActivity.class);
		assertEquals("呼吸系统疾病", articles.getTitle());
		ListView articleList = articles.findViewById(R.id.knowledge_list);
		assertEquals("感冒的预防\n哮喘的日常护理\n", rows(articleList));
		assertTrue(article(articles, articleList, 1).startsWith("哮喘的日常护理\n避开过敏原"));
	}

	@Test
	public void searchingAnEmptyStringShowsTheMessage() throws Exception {
		KnowledgeSearchActivity search = fromMain("健康百科", KnowledgeSearchActivity.class);
		((EditText) search.findViewById(R.id.article_list_search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索字段不能为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anArticleTheServerLacksShowsItsMessage() throws Exception {
		// The screen is started directly with a data extra whose news_id the server lacks, so the
		// server's message is shown as a toast.
		start(MediaArticleDetail.class, new Intent(RuntimeEnvironment.getApplication(), MediaArticleDetail.class)
				.putExtra("data", "{\"news_id\":\"999\"}"));
		waitForToast();
		assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
	}

	// A 100x100 body map in a 200x300 view: zoom 2, drawn from y 50. 头部 at its top, 腹部 below.
	private final HsBaseActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final List<String> heard = new ArrayList<String>();

	private <V extends ImageViewTouchBase> V map(V view) {
		// The 100x100 bitmap in a 200x300 layout scales by min(200/100, 300/100) = 2. The drawn
		// 200 pixels of height are centred, leaving (300 - 200) / 2 = 50 above.
		view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		view.layout(0, 0, 200, 300);
		return view;
	}

	private static ArrayList<BodyPartData> parts() {
		return new ArrayList<BodyPartData>(Arrays.asList(part("头部", 30, 0, 70, 0, 70, 30, 30, 30),
				part("腹部", 20, 50, 80, 50, 80, 90, 20, 90)));
	}

	/**
	 * Coordinates are image pixels taken as x,y pairs; an odd count would throw at xy[i + 1].
	 */
	private static BodyPartData part(String name, float... xy) {
		BodyPartData part = new BodyPartData();
		part.name = name;
		for (int i = 0; i < xy.length; i += 2) {
			part.listPoints.add(new PointF(xy[i], xy[i + 1]));
		}
		return part;
	}

	private static void tap(View view, float x, float y) {
		// Down and up at the same point, 50 ms apart, form a tap. Idling the main looper for a
		// second then runs any click handling that was posted or delayed.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void bodyPartViewReportsTheTappedPart() {
		BodyPartView view = map(new BodyPartView(host, null));
		view.setDataList(parts());
		view.setListener((id, json) -> heard.add(id + " " + json.optJSONArray("points").length()));
		// View point (100, 200) maps to image point (100 / 2, (200 - 50) / 2) = (50, 75), which
		// lies inside 腹部's box of 20..80 by 50..90. The listener records the name and the part's
		// point count, which is 4.
		tap(view, 100, 200);
		assertEquals(Arrays.asList("腹部 4"), heard);
	}

	@Test
	public void bodyPartSecondViewHandsOnTheServersAnswer() throws Exception {
		BodyPartSecondView view = map(new BodyPartSecondView(host, null));
		view.setDataList(parts());
		view.setListener((id, json) -> heard.add(id + " " + json.optJSONArray("items")));
		// View point (100, 60) maps to image point (50, 5), inside 头部. This view asks the server
		// about the part, so the test waits until the listener has heard something.
		tap(view, 100, 60);
		waitFor(() -> !heard.isEmpty());
		assertEquals(Arrays.asList("头部 [\"头痛\",\"头晕\",\"耳鸣\"]"), heard);
	}

	@Test
	public void aTapOutsideEveryPartReachesNoListener() throws Exception {
		BodyPartView view = map(new BodyPartView(host, null));
		BodyPartSecondView second = map(new BodyPartSecondView(host, null));
		view.setDataList(parts());
		second.setDataList(parts());
		view.setListener((id, json) -> heard.add(id));
		second.setListener((id, json) -> heard.add(id));
		// View point (100, 130) maps to image point (50, 40), which lies between 头部 (y up to 30)
		// and 腹部 (y from 50).
		tap(view, 100, 130);
		tap(second, 100, 130);
		// The sleep and the following idle give any server answer time to arrive and run, so an
		// empty list means no listener ran at all, not one that ran late.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new ArrayList<String>(), heard);
	}
}
