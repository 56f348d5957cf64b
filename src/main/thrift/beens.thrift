// The app's wire model: the build generates org.dradatia.ailian.beens and MsgBeen from this file.
namespace java org.dradatia.ailian.beens

include "msg.thrift"

struct PhotoBeen {
  1: string localuri
}

// Who calls: the logged-in user's id.
struct HeadBeen {
  1: i32 uid
}

struct UserSimpleBeen {
  1: i32 uid
  2: string nick
  3: PhotoBeen photo
  4: i16 sex
}

struct UserBeen {
  1: i32 uid
  2: string nick
  3: i16 sex
  4: i16 age
  5: i16 stature
  6: i16 weight
  7: i16 province
  8: i16 city
  9: i16 income
  10: i16 marriage
  11: i16 house
  12: i16 aim
  13: i16 vehicle
  14: string hobby
  15: string personality
  16: string intro
  17: PhotoBeen photo
  18: list<PhotoBeen> listphoto
  19: i16 verifyMobile
  20: i16 verifyIDCard
  21: i32 svipoverdays
  22: string shortMobile
}

// Search condition; a field left unset, or income -1, matches any value.
struct GearchBeen {
  1: i16 province
  2: i16 city
  3: i16 page
  4: HeadBeen headBeen
  5: i16 income = -1
  6: i16 agemin
  7: i16 agemax
  8: i16 staturemin
  9: i16 staturemax
}

struct ContactBeen {
  1: string qq
  2: string phone
  3: string wechat
}

exception ServiceError {
  1: i32 code
  2: string message
}

service AppService {
  UserBeen login(1: string account, 2: string password) throws (1: ServiceError e)
  list<UserSimpleBeen> recommend(1: GearchBeen condition)
  list<UserSimpleBeen> gearch(1: GearchBeen condition)
  list<UserSimpleBeen> nearby(1: GearchBeen condition)
  // Records a visit of the caller to uid.
  UserBeen getUser(1: HeadBeen head, 2: i32 uid) throws (1: ServiceError e)
  // 101 = say hi: 1 done, 2 already greeted today.
  i32 userAction(1: HeadBeen head, 2: i32 uid, 3: i32 action, 4: i32 extra) throws (1: ServiceError e)
  ContactBeen unlockContact(1: HeadBeen head, 2: i32 uid) throws (1: ServiceError e)
  msg.MsgBeen sendMessage(1: HeadBeen head, 2: msg.MsgBeen msg) throws (1: ServiceError e)
  // The caller's queued messages, each with its sender; the queue is emptied.
  list<msg.MsgBeen> pullMessages(1: HeadBeen head)
  UserSimpleBeen getSimpleUser(1: i32 uid) throws (1: ServiceError e)
  list<UserSimpleBeen> visitors(1: HeadBeen head)
  list<UserSimpleBeen> fans(1: HeadBeen head)
  UserBeen verifyIdCard(1: HeadBeen head, 2: string name, 3: string idNumber) throws (1: ServiceError e)
  UserBeen verifyMobile(1: HeadBeen head, 2: string mobile) throws (1: ServiceError e)
  // A paid order's receipt from the billing service adds VIP days.
  UserBeen purchase(1: HeadBeen head, 2: string receipt) throws (1: ServiceError e)
}
