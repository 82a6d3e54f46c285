-- The idiom database (asset "idiom"), read by app.dictionary.WordDao. en_en keeps the column
-- order that WordDao.cursorToWord reads: explain holds the JSON array of the idiom's example ids.
PRAGMA user_version = 1006;
CREATE TABLE cat (id INTEGER PRIMARY KEY, title TEXT);
CREATE TABLE en_en (id INTEGER PRIMARY KEY, word TEXT, mean TEXT, explain TEXT, "like" INTEGER DEFAULT 0,
  example TEXT, type TEXT, note TEXT, tested INTEGER DEFAULT 0, is_pro INTEGER DEFAULT 0, updated DATETIME);
CREATE TABLE cat_idiom (cat_id INTEGER, id_id INTEGER);
CREATE TABLE example (id INTEGER PRIMARY KEY, example TEXT);

INSERT INTO cat VALUES (1, 'Food'), (2, 'Animals'), (3, 'Body');

INSERT INTO en_en (id, word, mean, explain, example, updated) VALUES
 (1, 'a piece of cake', 'something very easy to do', '[1]', 'The exam was <em>a piece of cake</em>.', '2020-01-01 10:00:00'),
 (2, 'spill the beans', 'to tell a secret', '[2,3]', 'Who <em>spilled the beans</em> about the party?', '2020-01-01 10:00:00'),
 (3, 'in a nutshell', 'in a few words', '[4]', 'So, <em>in a nutshell</em>, we need more time.', '2020-01-01 10:00:00'),
 (4, 'bring home the bacon', 'to earn the money a family lives on', '', 'She works hard to <em>bring home the bacon</em>.', '2020-01-01 10:00:00'),
 (5, 'let the cat out of the bag', 'to tell a secret by mistake', '[5]', 'Tom <em>let the cat out of the bag</em> at dinner.', '2020-01-01 10:00:00'),
 (6, 'when pigs fly', 'never', '', 'He will clean his room <em>when pigs fly</em>.', '2020-01-01 10:00:00'),
 (7, 'hold your horses', 'wait a moment, be patient', '[6]', '<em>Hold your horses</em>, the bus is not here yet.', '2020-01-01 10:00:00'),
 (8, 'break a leg', 'good luck', '[7]', 'You have a show tonight? <em>Break a leg</em>!', '2020-01-01 10:00:00'),
 (9, 'cost an arm and a leg', 'to be very expensive', '', 'That car must <em>cost an arm and a leg</em>.', '2020-01-01 10:00:00'),
 (10, 'get cold feet', 'to become too nervous to do something', '[8]', 'He <em>got cold feet</em> before the wedding.', '2020-01-01 10:00:00');

INSERT INTO cat_idiom VALUES (1, 1), (1, 2), (1, 3), (1, 4), (2, 5), (2, 6), (2, 7), (3, 8), (3, 9), (3, 10);

INSERT INTO example VALUES
 (1, 'Fixing the bike was <b>a piece of cake</b>.'),
 (2, 'Do not <b>spill the beans</b>: it is a surprise.'),
 (3, 'Like <a href=''5''>letting the cat out of the bag</a>, but on purpose.'),
 (4, 'That is the plan <b>in a nutshell</b>.'),
 (5, 'Mia <b>let the cat out of the bag</b> about the new job.'),
 (6, '<b>Hold your horses</b>! Let me finish.'),
 (7, 'Good luck with the match, <b>break a leg</b>!'),
 (8, 'Do not <b>get cold feet</b> now.');
