package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.DistrictsDO;

import java.util.ArrayList;

/**
 * Receives the filtered post office list.
 */
public interface PostsListner {
    void UpdatePostsArray(ArrayList<DistrictsDO> arrPosts);
}
