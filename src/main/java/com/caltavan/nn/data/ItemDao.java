package com.caltavan.nn.data;

import com.caltavan.nn.http.RequestTaskManager.Task;

import java.util.List;

/**
 * Storage for Task entries, looked up by name, by position or by TaskStatus.
 */
public interface ItemDao {

	public List<Task> getAll();

	public List<Task> findByName(String name);

	public int indexOf(Task Task);

	public List<Task> getByType(Task.TaskStatus status);

	public Task getAt(int index);

	public void clear();

	public int lastIndexOf(Task Task);

	public void add(Task Task);

	public void remove(Task Task);
}
