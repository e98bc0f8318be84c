package com.melnerex.birdident.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melnerex.birdident.R;
import viewport.Viewport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BubbleLayout extends ViewGroup implements BubbleButton.MoveListener {
	/**
	 * Holds the layout weakly so queued messages do not keep it reachable. Each message runs one
	 * animation step over all bubbles and then queues the next.
	 */
	private static class BubbleHandler extends Handler {
		private WeakReference<BubbleLayout> layoutRef;

		public BubbleHandler(BubbleLayout layout) {
			layoutRef = new WeakReference<>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			BubbleLayout layout = layoutRef.get();
			if (layout != null) {
				int numChildren = layout.getChildCount();
				for (int ix = 0; ix < numChildren; ++ix) {
					// The constructor sends the first message before onMeasure has created any
					// bubble state, and a bubble added since the last measure has none yet, so the
					// pass ends at the first child without state.
					if (layout.bubbles.size() <= ix)
						break;
					Viewport bubbleInfo = layout.bubbles.get(ix);
					List<Viewport> overlapping = layout.findOverlapping(bubbleInfo);
					Point nearest = layout.nearestEdgePoint(bubbleInfo);
					if (nearest != null)  // bubble is at or beyond layout boundary.
						layout.bounceOff(bubbleInfo);
					else if (overlapping.size() > 0)
						layout.resolveCollisions();
					// Every bubble is repositioned on each pass, whether or not it bounced or
					// collided.
					layout.placeBubble(bubbleInfo);
				}
				// Each pass queues the next, so the animation runs as a chain of 10 ms delayed
				// messages.
				layout.scheduleRedraw();
			}
		}
	}

	private BubbleHandler handler;
	private int childSpacing = 10;  // The padding between child items
	private int minOrbit = 200;  // The shortest random orbit distance of a bubble
	private int maxOrbit = 500;  // The longest random orbit distance of a bubble
	private Timer timer;
	private double angleStep = Math.PI / 3f;  // 60 Degrees
	private int startAngle = 0;  // The starting angle of the child layout, in radians
	private List<Viewport> bubbles = new ArrayList<>();

	public BubbleLayout(Context context, AttributeSet attributes)
	{
		this(context, attributes, 0);
	}
	public BubbleLayout(Context context, AttributeSet attributes, int style) {
        super(context, attributes, style);
        readAttributes(context, attributes, style); // via xml etc
	}

	/*
		Keeps the first two children first, then interleaves
		the second and first halves of the remaining children
	 */
	private List<BubbleButton> orderChildren()
	{
		List<BubbleButton> ordered = new ArrayList<>();
		for(int ix = 0; ix < getChildCount(); ++ix)
		{
			View child = getChildAt(ix);
			if(child != null && child instanceof BubbleButton)
				ordered.add((BubbleButton) child);
		}
		List<BubbleButton> result = new ArrayList<>();
		// Example: children A B C D E F G give remaining C D E F G, first C D and second E F G, so
		// the result is A B E C F D G. Non-BubbleButton children are dropped, and two or fewer are
		// returned in their own order.
		if (ordered.size() > 2) {
			result.add(ordered.get(0));
			result.add(ordered.get(1));
			List<BubbleButton> remaining = ordered.subList(2, ordered.size());
			List<BubbleButton> first = remaining.subList(0, remaining.size() / 2);
			List<BubbleButton> second = remaining.subList(remaining.size() / 2, remaining.size());
			int sizeComp = Math.max(first.size(), second.size());
			for (int ix = 0; ix < sizeComp; ++ix) {
				if (ix < second.size())
					result.add(second.get(ix));
				if (ix < first.size())
					result.add(first.get(ix));
			}
		}
		else
			return ordered;
		return result;
	}

	/**
	 * The timer thread never touches views; it only posts a message so the step runs on the
	 * handler's thread.
	 */
	private void scheduleRedraw() {
		if (timer == null)
			timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				cancel();  // Cancel this task
			}
		}, 10L);  // delay in ms
	}

	// In radians
	private double getRandomRadians()
	{
		return Math.random() * 2 * Math.PI;
	}

	private void resolveCollisions()
	{
		List<Viewport> moved = new ArrayList<>();
		for(Viewport bubble : bubbles)
		{
			List<Viewport> overlaps = findOverlapping(bubble);
			if(overlaps.size() > 0)
			{
				View view = getChildAt(bubble.getChildIndex());
				Viewport newViewport = relocateBubble(bubble, view, overlaps);
				decrementOrbit(newViewport);
				moved.add(newViewport);
			}
		}
		// New positions are collected first and copied in afterwards, so every overlap test in the
		// pass sees positions from before the pass. The lookup relies on each bubble's child index
		// equalling its position in bubbles.
		for(int i = 0; i < moved.size(); i++)
		{
			final Viewport bubble = moved.get(i);
			Viewport existingBubble = bubbles.get(bubble.getChildIndex());
			existingBubble.setAngle(bubble.getAngle());
			existingBubble.setBaseOrbit(bubble.getBaseOrbit());
			existingBubble.setChildIndex(bubble.getChildIndex());
			existingBubble.setOrbit(bubble.getOrbit());
			existingBubble.setBounds(bubble.getBounds());
		}
	}

	/**
	 * Treats each rect as a circle whose diameter is its width. Squared distances avoid a square
	 * root, and touching counts as overlap: centers 30 apart with radii 15 and 15 give 900 <= 900.
	 */
	private boolean circlesOverlap(Rect first, Rect second)
	{
		int cx1 = first.centerX();
		int cy1 = first.centerY();
		int r1 = first.width() / 2;
		int cx2 = second.centerX();
		int cy2 = second.centerY();
		int r2 = second.width() / 2;
		double distance = Math.pow((cx1 - cx2), 2) + Math.pow((cy1 - cy2), 2);
		return distance <= Math.pow((r1 + r2), 2);
	}

	private Rect createRect(int x, int y, int width, int height)
	{
		return new Rect(x, y, x + width, y + height);
	}

	private Viewport findBubbleInfo(View child)
	{
		for(Viewport viewport: bubbles)
		{
			BubbleButton iterable = (BubbleButton) getChildAt(viewport.getChildIndex());
			if(iterable == child)
				return viewport;
		}
		return null;
	}

	private Point getCenterOf(List<Viewport> viewport) {
		int totalX = 0;
		int totalY = 0;
		for (Viewport v : viewport) {
			totalX += v.getBounds().exactCenterX();
			totalY += v.getBounds().exactCenterY();
		}
		// The list must not be empty, or the integer division throws ArithmeticException.
		return new Point(totalX / viewport.size(), totalY / viewport.size());
	}

	private Viewport relocateBubble(Viewport point, View image, List<Viewport> list) {
		Rect bounds = point.getBounds();
		Point crowdCenter = getCenterOf(list);
		Point edgePoint = nearestEdgePoint(point);
		// Near an edge, the point to move away from is midway between the crowd's center and the
		// edge point, so the bubble is pushed away from both.
		if (edgePoint != null) {
			crowdCenter.set((crowdCenter.x + edgePoint.x) / 2, (crowdCenter.y + edgePoint.y) / 2);
		}
		float angle = (float)angleBetween(new float[]{bounds.exactCenterX(), bounds.exactCenterY()}, new float[]{crowdCenter.x, crowdCenter.y});
		double newAngle = oppositeAngle(angle);
		// The width is also used for the vertical center, which assumes square children.
		int[] offset = polarOffset(point.getOrbit(), image.getLeft() + image.getWidth() / 2, image.getTop() + image.getWidth() / 2, newAngle);
		int radius = image.getWidth() / 2;
		Rect newRect = createRect(offset[0] - radius, offset[1] - radius, image.getMeasuredWidth(), image.getMeasuredHeight());
		Viewport result = new Viewport();
		result.setChildIndex(point.getChildIndex());
		result.setOrbit(point.getOrbit());
		result.setBaseOrbit(point.getBaseOrbit());
		result.setAngle(newAngle);
		result.setBounds(newRect);
		return result;
	}

	private double angleBetween(float[] point1, float[] point2)
	{
		return Math.atan2(point2[1] - point1[1], point2[0] - point1[0]);  // In radians
	}

	private int randomInRange(int min, int max)
	{
		// Both ends are inclusive: min 200 and max 500 give 200 to 500.
		return min + (int)(Math.random() * ((max - min) + 1));
	}

	/*
		Returns the angle rotated by half a turn
	 */
	private double oppositeAngle(double angle)
	{
		// Adding or subtracting half a turn gives the same direction. The branch keeps inputs in
		// [-π, 2π] within [0, 2π].
		return angle > Math.PI ? angle - Math.PI : angle + Math.PI;
	}

	private int[] polarOffset(int offset, int centerX, int centerY, double angle)
	{
		int ofX = centerX + (int)(offset * Math.cos(angle));
		int ofY = centerY + (int)(offset * Math.sin(angle));
		return new int[]{ofX, ofY};
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A step already queued would start a new timer.
		handler.removeMessages(0);
	}

	/**
	 * The orbit shrinks by one per call but never below the base orbit, which initBubbles sets to
	 * the starting orbit. Only growth from onMove is undone.
	 */
	private void decrementOrbit(Viewport bubble) {
		if (bubble.getBaseOrbit() > 0 && bubble.getOrbit() > bubble.getBaseOrbit())
			bubble.setOrbit(bubble.getOrbit() - 1);
	}

	private List<Viewport> findOverlapping(Viewport bubble)
	{
		int total = bubbles.size();
		List<Viewport> overlaps = new ArrayList<>();
		if(bubble.getBounds() != null)
		{
			for(int ix = 0; ix < total; ++ix)
			{
				Viewport iter = bubbles.get(ix);
				// Skips the bubble itself by comparing list position with child index.
				if (ix == bubble.getChildIndex())
					continue;
				if(iter.getBounds() == null)
					continue;
				if(circlesOverlap(iter.getBounds(), bubble.getBounds()))
					overlaps.add(iter);
			}
		}
		return overlaps;
	}

	// This is used to figure out an angle to bounce off of.
		private Point nearestEdgePoint(Viewport bubble)
		{
			Rect bounds = new Rect(0, 0, getWidth(), getHeight());
			if(bubble.getBounds() != null)
			{
				Rect child = bubble.getBounds();
				List<Point> points = new ArrayList<>();
				if(bounds.left >= child.left)
					points.add(new Point(bounds.left, child.centerY()));
				if(bounds.top >= child.top)
					points.add(new Point(child.centerX(), bounds.top));
				if(bounds.right <= child.right)
					points.add(new Point(bounds.right, child.centerY()));
				if(bounds.bottom <= child.bottom)
					points.add(new Point(child.centerX(), bounds.bottom));
				if(points.size() > 0)
				{
					int totalX = 0;
					int totalY = 0;
					for(Point point : points)
					{
						totalX += point.x;
						totalY += point.y;
					}
					return new Point(totalX / points.size(), totalY / points.size());
				}
			}
			return null;
		}

	private void readAttributes(Context context, AttributeSet attributes, int defStyle)
	{
		TypedArray typedArray = context.obtainStyledAttributes(
				attributes,
				R.styleable.BubbleLayout,
				defStyle,
				0
			);
		final int size = typedArray.getIndexCount();
		for(int index = 0; index < size; ++index)
		{
			int currentIndex = typedArray.getIndex(index);
			// The attributes set minOrbit, maxOrbit and childSpacing. The defaults match
			// the field initial values.
			if(currentIndex == R.styleable.BubbleLayout_minOrbit)
				minOrbit = typedArray.getDimensionPixelSize(currentIndex, 200);
			else if(currentIndex == R.styleable.BubbleLayout_maxOrbit)
				maxOrbit = typedArray.getDimensionPixelSize(currentIndex, 500);
			else if(currentIndex == R.styleable.BubbleLayout_childSpacing)
				childSpacing = typedArray.getDimensionPixelSize(currentIndex, 10);
		}
		typedArray.recycle();
		// A whole number of radians from 0 to 6, just under a full turn.
		startAngle = randomInRange(0, 6);
		handler = new BubbleHandler(this);
		handler.sendEmptyMessage(0);
	}

	private void placeBubble(Viewport bubble) {
		View child = getChildAt(bubble.getChildIndex());
		int offset = bubble.getOrbit();
		int centerX = child.getLeft() + child.getWidth() / 2;
		int centerY = child.getTop() + child.getWidth() / 2;
		int[] offsets = polarOffset(offset, centerX, centerY, bubble.getAngle());
		int offsetX = offsets[0];
		int offsetY = offsets[1];
		Rect frame = createRect(offsetX - child.getWidth() / 2, offsetY - child.getWidth() / 2, child.getMeasuredWidth(), child.getMeasuredHeight());
		bubble.setBounds(frame);
		child.layout(frame.left, frame.top, frame.right, frame.bottom);
	}
	private void bounceOff(Viewport bubble)
	{
		Point edge = nearestEdgePoint(bubble);
		Rect bounds = new Rect(0, 0, getWidth(), getHeight());
		if(edge != null)
		{
			float angle = (float)angleBetween(new float[]{bubble.getBounds().exactCenterX(), bubble.getBounds().exactCenterY()}, new float[]{edge.x, edge.y});

			// With the center beyond the edge, the direction toward the edge point already points
			// inward. Otherwise it points outward and is reversed.
			boolean outside = !bounds.contains(bubble.getBounds().centerX(), bubble.getBounds().centerY());
			bubble.setAngle(outside ? angle : oppositeAngle(angle));  // Spawn them inwards
			decrementOrbit(bubble);
		}
	}

	private void initBubbles()
	{
		int childCount = getChildCount();
		// Only children without state yet get it, so measuring again adds none.
		for(int ix = bubbles.size(); ix < childCount; ++ix)
		{
			Viewport bubble = new Viewport();
			bubble.setAngle(getRandomRadians());  // Randomizes which direction they go in
			bubble.setOrbit(randomInRange(minOrbit, maxOrbit));  // Sets their distance from the center
			bubble.setBaseOrbit(bubble.getOrbit());
			bubble.setChildIndex(ix);  // refers to the child at this index
			bubbles.add(bubble);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int currentX;
		int currentY;

		int childWidth;
		int childHeight;

		double currentAngle = startAngle;
		Rect previous = null;

		List<BubbleButton> ordering = orderChildren();

		for(int index = 0; index < ordering.size(); ++index)
		{
			View child = ordering.get(index);
			Viewport bubbleInfo = findBubbleInfo(child);
			if(bubbleInfo == null)
				continue;
			BubbleButton bubble = (BubbleButton) child;
			bubble.setMoveListener(this);
			bubble.setBubbleInfo(bubbleInfo);
			int radius = bubble.getMeasuredWidth() / 2;
			// The first ordered child is the widest-text bubble (see addBubble) and is centred in
			// the layout.
			if(index == 0)
			{
				currentX = (width / 2) - radius;
				currentY = (height / 2) - radius;
				childWidth = child.getMeasuredWidth();
				childHeight = child.getMeasuredHeight();
				previous = createRect(currentX, currentY, childWidth, childHeight);
				child.layout(previous.left, previous.top, previous.right, previous.bottom);
				bubbleInfo.setBounds(previous);
			}
			else
			{
				// Every other child is placed around the first one
				currentX = previous.left + previous.width() / 2;
				currentY = previous.top + previous.width() / 2;
				currentAngle += angleStep;
				// Two 100 px children with spacing 10 sit 50 + 10 + 50 = 110 px apart center to
				// center, leaving a 10 px gap. Each child is placed one angle step further round.
				int[] position = polarOffset(radius + childSpacing + previous.width() / 2, currentX, currentY, currentAngle);
				int centerX = position[0];
				int centerY = position[1];
				childWidth = child.getMeasuredWidth();
				childHeight = child.getMeasuredHeight();
				Rect rect = createRect(centerX - radius, centerY - radius, childWidth, childHeight);
				child.layout(rect.left, rect.top, rect.right, rect.bottom);
				bubbleInfo.setBounds(rect);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Measure children
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		initBubbles();
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	public void onMove(Viewport viewport, int originX, int originY, int offsetX, int offsetY, double distance) {
		// Dividing the drag distance by 6 means a 1200 px drag asks for orbit 200. The orbit only
		// grows here and is never shortened.
		double orbit = distance / 6;  // Less sensitive
		if (orbit > viewport.getOrbit()) {
			double angle = angleBetween(new float[]{originX, originY}, new float[]{originX + offsetX, originY + offsetY});
			viewport.setAngle((float) angle);
			viewport.setOrbit((int) orbit);
		}
	}

	/**
	 * Keeps children sorted by text width, widest first. A new bubble goes before the first child
	 * with narrower text, so ties go after existing ones.
	 */
	public void addBubble(BubbleButton bubble) {
		bubble.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (getChildCount() > 0) {
			for (int ix = 0; ix < getChildCount(); ++ix) {
				View child = getChildAt(ix);
				if (child instanceof BubbleButton) {
					float ref = ((BubbleButton)child).getTextMeasureWidth();
					if (bubble.getTextMeasureWidth() > ref) {
						super.addView(bubble, ix);
						return;
					}
				}
			}
		}
		super.addView(bubble);
	}
}
