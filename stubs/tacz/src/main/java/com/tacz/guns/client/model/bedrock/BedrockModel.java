// Stand-in for TaCZ's BedrockModel: root parts and their nodes by name.
package com.tacz.guns.client.model.bedrock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BedrockModel {
    private final List<BedrockPart> shouldRender;
    private final Map<String, BedrockPart> nodes = new HashMap<>();

    public BedrockModel(BedrockPart... roots) {
        this.shouldRender = List.of(roots);
        for (BedrockPart root : roots) {
            index(root);
        }
    }

    private void index(BedrockPart part) {
        nodes.put(part.name, part);
        part.children.forEach(this::index);
    }

    public BedrockPart getNode(String name) {
        return nodes.get(name);
    }

    public List<BedrockPart> getShouldRender() {
        return shouldRender;
    }
}
