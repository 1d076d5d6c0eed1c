/*
 * Checks that Assets fills each of the two alternate padding image lists from its own JSON key.
 * Every key gets a one-entry array whose id is that key's index, so a list read from the wrong key
 * would carry a different id.
 */
package com.zaldenia.playads.model.settings;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    @Test
    public void alternatePaddingImagesComeFromTheirOwnLists() throws Exception {
        JSONObject json = new JSONObject();
        String[] keys = {"games_list_background_images", "games_list_left_padding_images",
                "games_list_right_padding_images", "gift_wrap_overlays", "header_bar_logos",
                "games_list_left_padding_images_alt", "games_list_right_padding_images_alt", "memory_card_images"};
        for (int i = 0; i < keys.length; i++) {
            json.put(keys[i], new org.json.JSONArray().put(new JSONObject()
                    .put("id", i).put("asset_url", "a" + i).put("secondary_asset_url", "b" + i)));
        }
        Assets assets = new Assets(json);

        // Ids 5 and 6 are the indexes of the two _alt keys in keys; a list filled from the plain
        // left or right padding key would give 1 or 2 instead.
        assertEquals(5, assets.gamesListLeftPaddingImagesAlt.get(0).id);
        assertEquals(6, assets.gamesListRightPaddingImagesAlt.get(0).id);
    }
}
