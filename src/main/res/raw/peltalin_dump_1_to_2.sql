INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (3, 1, 'Una mañana tranquila puede marcar el tono de todo el día.', 'Clara Weiss', 'clara.weiss@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (3, 2, 'A quiet morning can set the tone for the whole day.', 'Clara Weiss', 'clara.weiss@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (3, 3, 'Un matí tranquil pot marcar el to de tot el dia.', 'Clara Weiss', 'clara.weiss@example.com', 1);
