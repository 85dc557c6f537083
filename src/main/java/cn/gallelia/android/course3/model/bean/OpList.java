/*
 * Holds the raw block list of an operations page and flattens it into a single adapter list of
 * OpBean rows. getPropertyData walks the blocks in order and skips blocks with no items. It
 * handles only block type 30, passing it to handleSelfAdjustmentImageData. That method stamps each
 * item with the block title, item type 30, its position in the block and its own copy of the
 * block's Ext pairs.
 */
package cn.gallelia.android.course3.model.bean;

import cn.gallelia.framework.model.BwBaseMultple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpList implements Serializable {
    private java.util.List<BlocksBean> blocks;

    /**
     * Mutates the given OpBeans in place before appending them, and the index restarts at 0 for
     * each block, so a block with three items adds rows indexed 0, 1 and 2. Each item gets a new
     * Ext array, so items do not share entries.
     */
    private void handleSelfAdjustmentImageData(List<BwBaseMultple> source, BlocksBean block, List<OpBean> opBeans) {
        for (int j = 0; j < opBeans.size(); j++) {
            OpBean opBean = opBeans.get(j);
            opBean.setStatisticTitle(block.getTitle());
            opBean.setItemType(30);
            opBean.setIndex(j);

            if (block.getExt() != null) {
                OpBean.Ext[] exts = new OpBean.Ext[block.getExt().length];
                for (int i = 0; i < block.getExt().length; i++) {
                    OpBean.Ext ext = new OpBean.Ext();
                    ext.setKey(block.getExt()[i].getKey());
                    ext.setValue(block.getExt()[i].getValue());
                    exts[i] = ext;
                }
                opBean.setExt(exts);
            }
            source.add(opBean);
        }

    }

    public java.util.List<BlocksBean> getBlocks() {
        return blocks;
    }

    public List<BwBaseMultple> getPropertyData() {
        List<BlocksBean> blocks = getBlocks();
        ArrayList<BwBaseMultple> source = new ArrayList<>();
        // A missing or empty block list yields an empty list, never null.
        if (blocks == null || blocks.size() == 0) {
            return source;
        }
        for (BlocksBean block : blocks) {
            List<OpBean> opBeans = block.getItems();
            if (opBeans == null || opBeans.size() == 0) {
                continue;
            }
            // Blocks of any type other than 30 add nothing to the result.
            switch (block.getType()) {
                case 30:
                    handleSelfAdjustmentImageData(source, block, opBeans);
                    break;
            }
        }
        return source;
    }

    public void setBlocks(List<BlocksBean> blocks) {
        this.blocks = blocks;
    }
}
