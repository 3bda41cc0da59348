package com.qualelin.ma.model.javatool.request.event;

/** Progress of a block upload: blocks done so far and the block count. */
public interface OnUpFileEvent {
	void onBegin(int successBlock, int blockCount);

	void onBlockUped(int successBlock, int blockCount);

	void onFinish(int successBlock, int blockCount);
}
