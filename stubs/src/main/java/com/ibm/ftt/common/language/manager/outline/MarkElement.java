// Stand-in for the host IDE's outline element model (com.ibm.ftt): an outline element with a label,
// a 1-based start line and a number of lines, a parent and children (for the tree, through
// IWorkbenchAdapter) and a previous/next chain that runs through all elements in document order.
package com.ibm.ftt.common.language.manager.outline;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class MarkElement implements IWorkbenchAdapter, IAdaptable {

	private final String heading;
	private final IAdaptable parent;
	private IAdaptable previous;
	private IAdaptable next;
	private final List<MarkElement> children = new ArrayList<MarkElement>();
	private int start;
	private int numberOfLines = 1;

	/**
	 * @param prev    the element before this one in document order; its next becomes this element
	 * @param parent  the tree parent; a MarkElement parent gets this element as its last child
	 * @param heading the label
	 * @param offset  the initial start line (callers set the 1-based start with setStart)
	 * @param length  the length of the element's text (not kept)
	 */
	public MarkElement(IAdaptable prev, IAdaptable parent, String heading, int offset, int length) {
		this.heading = heading;
		this.start = offset;
		this.parent = parent;
		if (parent instanceof MarkElement) {
			((MarkElement) parent).children.add(this);
		}
		if (prev != null) {
			previous = prev;
			if (prev instanceof MarkElement) {
				((MarkElement) prev).next = this;
			}
		}
	}

	/** The 1-based first line of the element. */
	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getNumberOfLines() {
		return numberOfLines;
	}

	public void setNumberOfLines(int numberOfLines) {
		this.numberOfLines = numberOfLines;
	}

	public IAdaptable getNext() {
		return next;
	}

	public void setNext(IAdaptable next) {
		this.next = next;
	}

	public IAdaptable getPrevious() {
		return previous;
	}

	public void setPrevious(IAdaptable previous) {
		this.previous = previous;
	}

	public IAdaptable getParent() {
		return parent;
	}

	public Object[] getChildren(Object o) {
		return children.toArray();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public ImageDescriptor getImageDescriptor(Object object) {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ELEMENT);
	}

	public String getLabel(Object o) {
		return heading;
	}

	public Object getParent(Object o) {
		return parent;
	}

	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isInstance(this)) {
			return adapter.cast(this);
		}
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
