/*
 * The ResourceStore's groups, backgrounds, keyed lists and resource map are saved into a Bundle
 * and the store is rebuilt from it. saveState writes groups under "-5" and backgrounds under "-7".
 * It writes each keyed list as a list of resource ids under its own key, the list keys under
 * "-13", each resource as a Parcelable under its id, and all ids under "-9". restoreState reads
 * the same keys. It first puts every resource back, then resolves each list's ids against the
 * restored map, so lists share the same resource objects.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>描述：用于活动重建时保存资源库状态，以便恢复界面布局。</p>
 */
public final class ResourceStateHolder {
    /**
     * 描述：界面中所有资源的容器。
     */
    private HashMap resourceById = new HashMap();
    /**
     * 描述：分类的容器。
     */
    private ArrayList groups = new ArrayList();
    /**
     * 描述：按key存放资源列表的容器。
     */
    private HashMap listsByKey = new HashMap();
    /**
     * 描述：背景的集合。
     */
    private ArrayList bgResources = new ArrayList();
    /**
     * 描述：保存实例，保证单例。
     */
    private static ResourceStateHolder instance;
    /**
     * 描述：上下文环境。
     */
    private Context appContext;

    /**
     * 功能：构造方法，初始化一个holder。</br>
     *
     * @param context 上下文环境。
     */
    private ResourceStateHolder(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The instance keeps the application context of the first caller.
     */
    public static ResourceStateHolder getInstance(final Context context) {
        if (instance == null) {
            instance = new ResourceStateHolder(context);
        }
        return instance;
    }

    /**
     * 功能：保存界面的状态以便恢复。</br>
     * 方法详述：分类只保存资源id列表，资源本身按各自的key单独保存。</br>
     *
     * @param outState 保存状态用的bundle。
     */
    @SuppressWarnings("unchecked")
    public void saveState(Bundle outState) {
        Log.i("测试", "开始存储");
        // Fields are refreshed from the store on every save, so the Bundle reflects the store as
        // it is at this call.
        resourceById = ResourceStore.getInstance(appContext).getCommonById();
        listsByKey = ResourceStore.getInstance(appContext).getListsByKey();
        groups = ResourceStore.getInstance(appContext).getGroups();
        bgResources = ResourceStore.getInstance(appContext).getBgResources();
        //分类的信息保存
        outState.putParcelableArrayList("-5",
                groups);
        //背景保存
        outState.putParcelableArrayList("-7",
                bgResources);
        //所有资源的容器保存
        ArrayList<String> allKeys = new ArrayList<String>();
        //所有分类资源key的容器保存
        ArrayList<String> keySet = new ArrayList<String>();
        // List keys, resource ids and the fixed negative keys all share one Bundle key space. A
        // later put under the same key replaces the earlier value, so they must all differ.
        Set keys = listsByKey.keySet();

        //存储所有分类资源
        Iterator ite = keys.iterator();
        while (ite.hasNext()) {
            //循环取出每一种分类
            String key = (String) ite.next();
            // Values are taken as CommonResource lists; toIdList saves a null list as an empty id
            // list.
            ArrayList<CommonResource> resourceList = (ArrayList<CommonResource>) listsByKey
                    .get(key);
            //取出每一种分类后，取出该分类下里面所有资源的id
            ArrayList<String> resourceIds = toIdList(resourceList);
            outState.putStringArrayList(key, resourceIds);

            keySet.add(key);
        }

        // Written after the loop so restore knows exactly which Bundle keys hold id lists.
        outState.putStringArrayList("-13", keySet);

        //存储所有资源,先遍历一遍所有的资源，并把每个资源的key取出来
        keys = resourceById.keySet();

        ite = keys.iterator();
        while (ite.hasNext()) {
            String key = (String) ite.next();
            //记录每一个资源的key
            allKeys.add(key);
            // Every value in the resource map must be Parcelable or this cast throws.
            Parcelable resource = (Parcelable) resourceById.get(key);
            //保存每一个资源,通过key保存，相同key保存的是不同的数据
            outState.putParcelable(key, resource);
        }

        outState.putStringArrayList("-9", allKeys);
    }

    /**
     * 功能：获取资源列表对应的id列表。</br>
     *
     * @param resourceList 资源列表。
     * @return List<String> 资源id列表。
     */
    private static ArrayList<String> toIdList(
            ArrayList<CommonResource> resourceList) {
        ArrayList<String> idList = new ArrayList<String>();

        if (resourceList != null) {
            int size = resourceList.size();
            for (int i = 0; i < size; i++) {
                idList.add(resourceList.get(i).getResourceId());
            }
        }
        return idList;
    }

    /**
     * 功能：从bundle恢复资源库的状态。</br>
     * 方法详述：只有资源库为空时才恢复。</br>
     *
     * @param saved 保存状态用的bundle。
     * @return void
     */
    public void restoreState(Bundle saved) {
        // Restore only fills an empty store, so a store already loaded in this process is left as
        // it is; a null Bundle does nothing.
        if (saved != null
                && ResourceStore.getInstance(appContext).getCommonById().size() == 0) {
            //初始化分类容器
            listsByKey = new HashMap();
            //取出所有的背景
            ArrayList<BgResource> allBgResources = saved.getParcelableArrayList("-7");
            //取出所有的分类
            ArrayList<ScreenGroup> savedGroups = saved.getParcelableArrayList("-5");
            //取出所有资源的key
            ArrayList<String> allKeysList = saved.getStringArrayList("-9");

            // The Bundle must come from saveState; without "-9" this size call throws.
            Log.i("测试", "获取到的所有的key：" + allKeysList.size());

            //将数据存入资源库
            ResourceStore.getInstance(appContext).setGroups(savedGroups);

            ResourceStore.getInstance(appContext).setBgResources(allBgResources);
            //遍历所有key，根据每个key取到每个资源，存入资源库
            for (String key : allKeysList) {
                CommonResource resource = (CommonResource) saved.getParcelable(key);
                // Resources go in before lists are rebuilt, because the list loop looks ids up in
                // the store's map.
                ResourceStore.getInstance(appContext).putCommonIfAbsent(key, resource);
            }

            resourceById = ResourceStore.getInstance(appContext).getCommonById();
            ArrayList<String> groupKeys = saved.getStringArrayList("-13");
            //每一个分类
            for (String key : groupKeys) {
                //分类下的资源key列表
                ArrayList<String> resourceIds = saved.getStringArrayList(key);

                ArrayList<CommonResource> resourceList = new ArrayList<CommonResource>();
                // A key with no id list in the Bundle still gets an empty list.
                if (resourceIds != null) {
                    /*
                     * 如果资源不为空，则将资源加入到容器保存
                     */
                    for (String resourceId : resourceIds) {
                        CommonResource resource = (CommonResource) resourceById.get(resourceId);
                        // Ids not found among the restored resources are skipped, so a rebuilt
                        // list can be shorter than the saved one.
                        if (resource != null) {
                            // 将这个资源加入到分类中
                            resourceList.add(resource);
                        }
                    }

                }

                Log.i("测试", "此时恢复的分类为：" + key + "，数据量：" + resourceList.size());
                listsByKey.put(key, resourceList);
            }
            // The rebuilt map replaces the store's lists as a whole.
            ResourceStore.getInstance(appContext).setListsByKey(listsByKey);

            // resourceById is the store's live map now: drop the reference, keep the map
            resourceById = new HashMap();
            groups.clear();
        }
    }


}
