// A chat or greeting message, as the server sends it and the local store keeps it.
namespace java org.dradatia.ailian.data

struct MsgBeen {
  1: i32 fromid
  2: i32 toid
  3: string content
  4: i64 timestamp
  5: i32 msgtype
  6: string mediaUrl
  7: i32 mediaTime
  8: string mediaThumb
  9: i32 clickType
  10: string clickMsg
  11: string clickEvent
  12: i32 isread
}
