// Stand-in for Minecraft's SignBlockEntity: its front text travels in the update tag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private String text = "";

    public SignBlockEntity(BlockPos position, BlockState state) {
        super(BlockEntityType.f_58924_, position, state);
    }

    public String text() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        // Here front_text is one plain string; Minecraft stores it as a compound.
        text = tag.m_128461_("front_text");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128359_("front_text", text);
    }
}
