/*
 * Checks MainSuggestGoodsAdapter in a two-column JSGridView that is built in a Robolectric
 * activity and laid out at 1080 by 1920 so its cells exist. The goods helper writes one item as
 * lenient JSON with the given shop type and stock. The tests read a cell's views for the image,
 * name, price, labels, choice of price view and sold-out cover, and check that a click opens the
 * goods detail page with the goods id.
 */
package com.galsatix.hktc.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.bean.MallChannelInfo;
import com.galsatix.hktc.common.Constants;
import com.galsatix.hktc.view.JSGridView;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainSuggestGoodsAdapterTest {

    /** A laid-out two-column JSGridView of the given goods (JSON). */
    private JSGridView grid(String... goodsJson) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MallChannelInfo> goods = new ArrayList<>();
        for (String g : goodsJson) {
            goods.add(new Gson().fromJson(g, MallChannelInfo.class));
        }
        JSGridView grid = new JSGridView(activity);
        grid.setNumColumns(2);
        grid.setAdapter(new MainSuggestGoodsAdapter(activity, goods));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static String goods(String shopType, int stock) {
        // goods("1", 3) is item g7, priced 1999, with shop type 1, stock 3 and two labels joined
        // by a semicolon.
        return "{goodsId:'g7',goodsName:'洗车卡',goodsPicture:'http://img/g7.png',sellingPrice:'1999',shopType:'"
                + shopType + "',goodsLable:'新品;包邮',goodsStock:" + stock + "}";
    }

    private static int shown(View cell, int id) {
        return cell.findViewById(id).getVisibility();
    }

    @Test
    public void cellShowsItsGoodsAndOpensTheGoodsPage() throws Exception {
        JSGridView grid = grid(goods("1", 3));
        View cell = grid.getChildAt(0);
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        // Glide keeps its request as the ImageView's tag, and the private model field, read by
        // reflection, shows that the picture address was loaded as a Uri.
        assertEquals(Uri.parse("http://img/g7.png"), model.get(cell.findViewById(R.id.iv_goods_img).getTag()));
        assertEquals("洗车卡", ((TextView) cell.findViewById(R.id.tv_goods_name)).getText().toString());
        // The price 1999 is divided by 100 and shown with two decimals after a currency sign, as
        // ￥19.99.
        assertEquals("￥19.99", ((TextView) cell.findViewById(R.id.tv_goods_price)).getText().toString());
        grid.getAdapter().getView(0, cell, grid); // a later layout binds the same cell again
        LinearLayout labels = cell.findViewById(R.id.ll_label);
        // There are still two labels after the second bind, so the adapter clears ll_label before
        // adding; otherwise there would be four.
        assertEquals(2, labels.getChildCount());
        assertEquals("新品", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("包邮", ((TextView) labels.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, shown(cell, R.id.rl_goods_sellout));

        cell.findViewById(R.id.rl_channel_item).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Constants.MALL_HOMEPAGE_CHANNEL_DETAIL, intent.getStringExtra("WEBVIEW_URL_INTENT"));
        // The goods id travels as a JSON object in the param extra.
        assertEquals("g7", new JSONObject(intent.getStringExtra("WEBVIEW_PARAM_INTENT")).getString("goodsId"));
    }

    @Test
    public void shopTypeChoosesThePriceView() {
        JSGridView grid = grid(goods("1", 3), goods("2", 3), goods("3", 3));
        // By shop type: 1 shows only tv_goods_price, 2 shows only tv_goods_price_displaynone, and
        // 3 shows neither.
        int[][] priceAndOther = {{View.VISIBLE, View.GONE}, {View.GONE, View.VISIBLE}, {View.GONE, View.GONE}};
        for (int i = 0; i < 3; i++) {
            assertEquals(priceAndOther[i][0], shown(grid.getChildAt(i), R.id.tv_goods_price));
            assertEquals(priceAndOther[i][1], shown(grid.getChildAt(i), R.id.tv_goods_price_displaynone));
        }
        View reused = grid.getAdapter().getView(1, grid.getChildAt(0), grid); // the type "1" cell recycled
        // The recycled cell came in with the price shown and the other view hidden, so both
        // visibilities must be set on every bind.
        assertEquals(View.GONE, shown(reused, R.id.tv_goods_price));
        assertEquals(View.VISIBLE, shown(reused, R.id.tv_goods_price_displaynone));
    }

    @Test
    public void noStockShowsTheSoldOutCover() {
        View cell = grid(goods("1", 0)).getChildAt(0);
        assertEquals(View.VISIBLE, shown(cell, R.id.rl_goods_sellout));
        // With no stock, the picture is dimmed to an image alpha of 100 out of 255.
        assertEquals(100, ((ImageView) cell.findViewById(R.id.iv_goods_img)).getImageAlpha());
    }
}
