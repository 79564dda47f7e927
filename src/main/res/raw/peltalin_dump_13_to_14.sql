INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (9, 1, 'Comparte lo que sabes y crecerá en otras manos.', 'Clara Weiss', 'clara.weiss@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (9, 2, 'Share what you know, and it will grow in other hands.', 'Clara Weiss', 'clara.weiss@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (9, 3, 'Comparteix el que saps i creixerà en altres mans.', 'Clara Weiss', 'clara.weiss@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (9, 4, 'Teile, was du weißt, und es wächst in anderen Händen.', 'Clara Weiss', 'clara.weiss@example.com', 1);
