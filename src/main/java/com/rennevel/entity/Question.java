package com.rennevel.entity;

/**
 * A security question of the question bank (OPT 107): its id and its text. A question made on the
 * device is the spinners' "请选择" prompt: its id is -1, the id SecQueSetFragment takes for "no
 * question chosen", and it sorts before every real question.
 */
public class Question {

	private int id;
	private String name;

	public Question() {
	}

	public Question(String name) {
		this.id = -1;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
