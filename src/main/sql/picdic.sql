-- The picture vocabulary database shipped as the asset "picdic" (aapt.sh runs sqlite3 on it).
-- Tables and columns that ZalvaTecVocDao/ZalvaTecCatDao/ZalvaTecCatVocDao and VocabularyDatabase read;
-- "learn" is VocabularyDatabase.markLearned's column. "updated" holds epoch milliseconds, as greenDAO
-- writes it. MEANING, SPEAKING_TEST and the column "tested" are made at run time.
PRAGMA user_version = 9;
CREATE TABLE "categories" ("id" INTEGER PRIMARY KEY, "TITLE" TEXT, "IMG" TEXT, "STATUS" INTEGER NOT NULL DEFAULT 0,
  "LFT" INTEGER NOT NULL DEFAULT 0, "ORDERING" INTEGER NOT NULL DEFAULT 0, "PARENT_ID" INTEGER, "DESCRIPTION" TEXT);
CREATE TABLE "vocabularies" ("id" INTEGER PRIMARY KEY, "IMAGE" TEXT, "EN_US" TEXT NOT NULL, "EN_US_TYPE" TEXT,
  "EN_US_PR" TEXT, "EN_US_AUDIO" TEXT, "EN_US_MEAN" TEXT, "EN_US_EX" TEXT, "EN_UK_PR" TEXT, "EN_UK_AUDIO" TEXT,
  "STATUS" INTEGER NOT NULL DEFAULT 0, "LIKE" INTEGER NOT NULL DEFAULT 0, "LIKED" INTEGER NOT NULL DEFAULT 0,
  "LEARNED" INTEGER NOT NULL DEFAULT 0, "REPORTED" INTEGER NOT NULL DEFAULT 0, "SYNC" INTEGER NOT NULL DEFAULT 0,
  "NUMB_VOTE" INTEGER NOT NULL DEFAULT 0, "IS_PRO" INTEGER NOT NULL DEFAULT 0, "NOTE" TEXT, "MORE_IMAGES" TEXT,
  "UPDATED" INTEGER, "ORDERING" INTEGER NOT NULL DEFAULT 0, "learn" INTEGER NOT NULL DEFAULT 0);
CREATE TABLE "voc_cat" ("id" INTEGER PRIMARY KEY, "CAT_ID" INTEGER NOT NULL, "VOC_ID" INTEGER NOT NULL);
INSERT INTO "categories" VALUES
  (2, 'Animals', 'animals.png', 1, 2, 1, 0, 'Pets, farm and wild animals'),
  (3, 'Fruits', 'fruits.png', 1, 4, 2, 0, 'Fruits we eat every day'),
  (4, 'Colors', 'colors.png', 1, 6, 3, 0, 'Basic colours'),
  (19, 'Pets', 'cat.png', 1, 10, 4, 0, 'Animals that live with people');
INSERT INTO "vocabularies" ("id", "IMAGE", "EN_US", "EN_US_TYPE", "EN_US_PR", "EN_US_AUDIO", "EN_US_MEAN", "EN_US_EX",
  "EN_UK_PR", "EN_UK_AUDIO", "STATUS", "LIKED", "UPDATED", "ORDERING") VALUES
  (11, 'cat.png', 'cat', 'noun', '/kæt/', 'cat.mp3', 'a small animal with soft fur, kept as a pet', 'The cat sleeps on the sofa.', '/kæt/', 'cat.mp3', 1, 1, 1705053600000, 1),
  (12, 'dog.png', 'dog', 'noun', '/dɒɡ/', 'dog.mp3', 'an animal kept as a pet or to guard buildings', 'The dog barks at night.', '/dɒɡ/', 'dog.mp3', 1, 2, 1705140000000, 2),
  (13, 'horse.png', 'horse', 'noun', '/hɔːs/', 'horse.mp3', 'a large animal that people ride', 'She rides a horse.', '/hɔːs/', 'horse.mp3', 1, 3, 1705226400000, 3),
  (14, 'cow.png', 'cow', 'noun', '/kaʊ/', 'cow.mp3', 'a farm animal kept for its milk', 'The cow eats grass.', '/kaʊ/', 'cow.mp3', 1, 4, 1705312800000, 4),
  (15, 'duck.png', 'duck', 'noun', '/dʌk/', 'duck.mp3', 'a bird that swims and has a wide beak', 'A duck swims in the pond.', '/dʌk/', 'duck.mp3', 1, 0, 1705399200000, 5),
  (16, 'fish.png', 'fish', 'noun', '/fɪʃ/', 'fish.mp3', 'an animal that lives in water', 'We had fish for dinner.', '/fɪʃ/', 'fish.mp3', 1, 1, 1705485600000, 6),
  (17, 'bird.png', 'bird', 'noun', '/bɜːd/', 'bird.mp3', 'an animal with feathers and wings', 'A bird sings in the tree.', '/bɜːd/', 'bird.mp3', 1, 2, 1705572000000, 7),
  (21, 'apple.png', 'apple', 'noun', '/ˈæp.əl/', 'apple.mp3', 'a round fruit with red or green skin', 'An apple a day keeps the doctor away.', '/ˈæp.əl/', 'apple.mp3', 1, 1, 1705917600000, 1),
  (22, 'banana.png', 'banana', 'noun', '/bəˈnɑː.nə/', 'banana.mp3', 'a long curved fruit with yellow skin', 'Monkeys like bananas.', '/bəˈnɑː.nə/', 'banana.mp3', 1, 2, 1706004000000, 2),
  (23, 'orange.png', 'orange', 'noun', '/ˈɒr.ɪndʒ/', 'orange.mp3', 'a round sweet fruit with a thick skin', 'I drink orange juice.', '/ˈɒr.ɪndʒ/', 'orange.mp3', 1, 3, 1706090400000, 3),
  (24, 'grape.png', 'grape', 'noun', '/ɡreɪp/', 'grape.mp3', 'a small round fruit that grows in bunches', 'Wine is made from grapes.', '/ɡreɪp/', 'grape.mp3', 1, 4, 1706176800000, 4),
  (25, 'lemon.png', 'lemon', 'noun', '/ˈlem.ən/', 'lemon.mp3', 'a sour yellow fruit', 'Add some lemon to the tea.', '/ˈlem.ən/', 'lemon.mp3', 1, 0, 1706263200000, 5),
  (26, 'pear.png', 'pear', 'noun', '/peər/', 'pear.mp3', 'a sweet fruit, narrow at the top', 'This pear is ripe.', '/peər/', 'pear.mp3', 1, 1, 1706349600000, 6),
  (27, 'cherry.png', 'cherry', 'noun', '/ˈtʃer.i/', 'cherry.mp3', 'a small round red fruit with a stone', 'A cherry on the cake.', '/ˈtʃer.i/', 'cherry.mp3', 1, 2, 1706436000000, 7),
  (31, 'red.png', 'red', 'adjective', '/red/', 'red.mp3', 'of the colour of blood', 'She wears a red dress.', '/red/', 'red.mp3', 1, 1, 1704362400000, 1),
  (32, 'green.png', 'green', 'adjective', '/ɡriːn/', 'green.mp3', 'of the colour of grass', 'The leaves are green.', '/ɡriːn/', 'green.mp3', 1, 2, 1704448800000, 2),
  (33, 'blue.png', 'blue', 'adjective', '/bluː/', 'blue.mp3', 'of the colour of the clear sky', 'The sky is blue.', '/bluː/', 'blue.mp3', 1, 3, 1704535200000, 3),
  (34, 'yellow.png', 'yellow', 'adjective', '/ˈjel.əʊ/', 'yellow.mp3', 'of the colour of lemons', 'A yellow taxi.', '/ˈjel.əʊ/', 'yellow.mp3', 1, 4, 1704621600000, 4),
  (35, 'black.png', 'black', 'adjective', '/blæk/', 'black.mp3', 'of the darkest colour', 'A black cat crossed the road.', '/blæk/', 'black.mp3', 1, 0, 1704708000000, 5),
  (36, 'white.png', 'white', 'adjective', '/waɪt/', 'white.mp3', 'of the colour of snow', 'White clouds.', '/waɪt/', 'white.mp3', 1, 1, 1704794400000, 6),
  (37, 'pink.png', 'pink', 'adjective', '/pɪŋk/', 'pink.mp3', 'pale red', 'Pink flowers.', '/pɪŋk/', 'pink.mp3', 1, 2, 1704880800000, 7);
INSERT INTO "voc_cat" ("CAT_ID", "VOC_ID") VALUES
  (2, 11),
  (2, 12),
  (2, 13),
  (2, 14),
  (2, 15),
  (2, 16),
  (2, 17),
  (3, 21),
  (3, 22),
  (3, 23),
  (3, 24),
  (3, 25),
  (3, 26),
  (3, 27),
  (4, 31),
  (4, 32),
  (4, 33),
  (4, 34),
  (4, 35),
  (4, 36),
  (4, 37),
  (19, 11),
  (19, 12);
