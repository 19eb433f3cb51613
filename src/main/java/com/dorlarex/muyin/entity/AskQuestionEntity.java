package com.dorlarex.muyin.entity;

import java.util.List;

/**
 * Answer of service_ask/answer_list: {result: {result: [AnswerContent]}}.
 */
public class AskQuestionEntity extends ResultHolder<ResultHolder<List<AnswerContent>>> {
}
