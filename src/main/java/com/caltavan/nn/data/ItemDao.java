package com.caltavan.nn.data;

import com.caltavan.nn.task.TaskList.TaskItem;

import java.util.List;

/**
 * Storage for TaskItem entries, looked up by name, by position or by TaskStatus.
 */
public interface ItemDao {

	public List<TaskItem> getAll();

	public List<TaskItem> findByName(String name);

	public int indexOf(TaskItem Task);

	public List<TaskItem> getByType(TaskItem.TaskStatus status);

	public TaskItem getAt(int index);

	public void clear();

	public int lastIndexOf(TaskItem Task);

	public void add(TaskItem Task);

	public void remove(TaskItem Task);
}
