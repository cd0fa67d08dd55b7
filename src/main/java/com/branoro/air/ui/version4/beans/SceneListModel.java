/*
 * Both lists start empty rather than null, so a new model can be iterated at once.
 */
package com.branoro.air.ui.version4.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 场景列表：默认场景（Home / Away，scenarioType 不为空）与用户自建场景
 */
public class SceneListModel implements Serializable {

    public List<SceneModel> defaultSceneList = new ArrayList<>();
    public List<SceneModel> customSceneList = new ArrayList<>();
}
